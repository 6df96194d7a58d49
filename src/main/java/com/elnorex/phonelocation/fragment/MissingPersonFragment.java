/*
 * Lists missing-person notices read from a web site and opens a form for submitting a new one.
 * getMissingPersonData starts a background thread that loads the site's start page with Jsoup and
 * follows the first ten notice links. From each page it reads the photo, contact and detail cells
 * into a MissingPersonInfo added to the shared list. Whether parsing succeeds or fails, the thread
 * ends by sending message 1 to mHandler, which clears isLoading, hides the progress and gives the
 * adapter a copy of the list. isLoading keeps a second fetch from starting while one runs.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.CommitMissingPersonActivity;
import com.elnorex.phonelocation.adapter.MissingPersonAdapter;
import com.elnorex.phonelocation.bean.MissingPersonInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MissingPersonFragment extends BaseFragment implements View.OnClickListener {
    private MissingPersonAdapter missingPersonAdapter;
    private RecyclerView recyclerMissingPerson;
    private List<MissingPersonInfo> missingPersonInfos = new ArrayList<>();
    /**
     * True from the start of a fetch until its end message, so only one fetch thread fills the list.
     */
    private boolean isLoading;
    /**
     * Created on the thread that builds the fragment, so handleMessage runs there and can update
     * views that the fetch thread must not touch.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                isLoading = false;
                hideProgress();
                // A copy, so a later fetch thread never adds to the list the adapter is showing.
                missingPersonAdapter.setDatas(new ArrayList<>(missingPersonInfos));
            }
        }
    };

    public MissingPersonFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_missing_person, container, false);
        this.initViewMissingPerson(view);
        this.getMissingPersonData();
        return view;
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The fetch is repeated when the fragment becomes visible, nothing has been loaded yet and
        // no fetch is running.
        if (!hidden && (missingPersonInfos == null || missingPersonInfos.size() == 0)) {
            this.getMissingPersonData();
        }

    }

    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.tvReleaseMissingPerson) {
            this.startActivity(new Intent(this.context, CommitMissingPersonActivity.class));
        }

    }

    private void initViewMissingPerson(View view) {
        this.recyclerMissingPerson = view.findViewById(R.id.recyclerMissingPerson);
        view.findViewById(R.id.tvReleaseMissingPerson).setOnClickListener(this);
        this.missingPersonAdapter = new MissingPersonAdapter(this.context);
        this.recyclerMissingPerson.setAdapter(this.missingPersonAdapter);
        this.recyclerMissingPerson.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Every page is fetched with a POST carrying the same fixed form field, user agent and cookie,
     * with a 3000 ms timeout; network failures reach the caller as IOException.
     */
    private Document getJsoupConnectDocument(String url) throws IOException {
        return Jsoup.connect(url).data("query", "Java").userAgent("Mozilla").cookie("auth", "token").timeout(3000).post();
    }

    private void getMissingPersonData() {
        if (isLoading) return;
        isLoading = true;
        this.showProgress();
        (new Thread(() -> {
            try {
                Document document = getJsoupConnectDocument("http://www.zgszrkdak.cn/");
                // Notice links come from the first half-width column of the first matching
                // container. The loop then reads exactly indices 0 to 9, so with fewer than ten
                // notices it throws, the loop stops, and the entries already added are kept.
                Elements notices = document.getElementsByClass("layui-row layui-col-space15").first().getElementsByClass("layui-col-xs6").first().getElementsByClass("layui-col-xs6 item");
                for (int i = 0; i < 10; ++i) {
                    MissingPersonInfo missingPersonInfo = new MissingPersonInfo();
                    Document pageDocument = getJsoupConnectDocument("http://www.zgszrkdak.cn/" + notices.get(i).attr("href"));
                    Element profile = pageDocument.getElementsByClass("layui-row layui-col-space30").first();
                    missingPersonInfo.setHeadUrl(profile.getElementsByClass("changePhoto").first().select("img").first().attr("src"));
                    // The label prefix is stripped from the contact text, leaving only the contact
                    // details themselves.
                    String contact = profile.getElementsByClass("contact").first().text().replace("联系我们： ", "");
                    missingPersonInfo.setPhone(contact);
                    // The name from the first span goes first, followed by the text of each table
                    // cell in document order.
                    List<String> contents = new ArrayList<>();
                    Element details = pageDocument.getElementsByClass("layui-col-xs9 right").first();
                    Element name = details.getElementsByTag("span").first();
                    contents.add(name.text());
                    for (Element element : details.select("td")) {
                        contents.add(element.text());
                    }
                    missingPersonInfo.setContents(contents);
                    this.missingPersonInfos.add(missingPersonInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Any end message still pending is dropped before the new one is sent, so at most
                // one end message is queued at a time.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(1);
            }
        })).start();

    }
}
