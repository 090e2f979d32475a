/*
 * Asks the server for the first page of group-buy products each time the view is created. The
 * request is asynchronous: the list stays empty until the callback sets an adapter, and stays
 * empty if the call fails. The click handler indexes the same list the adapter shows.
 */
package com.garlaren.handkerchief.second;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garlaren.handkerchief.R;
import com.garlaren.handkerchief.adapter.PinTuanAdapter;
import com.garlaren.handkerchief.entity.PinTuanEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** 拼团列表（主界面标签0）：product2/query.do 的拼团商品，点一行进拼团详情 */
public class PinTuanFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_index, container, false);
        // final so the callback can set the adapter on it after the request returns.
        final ListView listView = (ListView) view.findViewById(R.id.list_view);
        RequestParams params = new RequestParams();
        // The page index starts at 0, and only this first page is requested here.
        params.addBodyParameter("pages", "0");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://www.shop.example/service/product2/query.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // Returns without touching views if the fragment is detached, when
                            // getActivity() is null and the adapter would have no Context. It also
                            // returns when the server code is not "200".
                            if (getActivity() == null || !"200".equals(json.getString("response"))) return;
                            // The data field is a JSON array decoded by Gson. The TypeToken keeps
                            // the element type, so each entry becomes a PinTuanEntity.
                            final List<PinTuanEntity> list = new Gson().fromJson(json.optString("data"),
                                    new TypeToken<List<PinTuanEntity>>() {
                                    }.getType());
                            // Each successful load sets a new adapter over this list, and the
                            // click handler reads from the same list, so a tapped row and its
                            // extra match.
                            listView.setAdapter(new PinTuanAdapter(getActivity(), list));
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                    // The tapped entity goes into the Intent under the key
                                    // "PinTuanEntity".
                                    startActivity(new Intent(getActivity(), PinTuanDetail.class).putExtra("PinTuanEntity", list.get(position)));
                                }
                            });
                        } catch (JSONException e) {
                            // Malformed JSON or a missing response key ends here and leaves the
                            // list unchanged.
                            e.printStackTrace();
                        }
                    }

                    // On failure nothing is shown and nothing retries; the list just stays empty.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
        return view;
    }
}
