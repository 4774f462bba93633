/*
 * Shows the basic-information tab of a patent detail. The detail JSON comes from the fragment
 * arguments, its catalog patent is turned into "label：value" rows in a fixed order, and the
 * abstract HTML is added at the end. DescriptionAdapter renders plain rows as bold-label text and
 * ".html" rows in a WebView. Tapping a plain row starts a LoadPatentsTask with an expression built
 * from that row, and a successful result opens PatentListActivity. Tasks are cancelled when the
 * view is destroyed, and the fragment is registered with EventBus from onCreate to onDestroy so it
 * can scroll back to the top on request.
 */
package com.prisarel.patent.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.text.StrBuilder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SpanUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welravio.framework.BusinessException;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.event.Event;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.App;
import com.prisarel.patent.PatentListActivity;
import com.prisarel.patent.R;
import com.prisarel.patent.impl.PatentImpl;
import com.prisarel.patent.mode.CatalogPatentMode;
import com.prisarel.patent.mode.PatentDetailMode;
import com.prisarel.patent.mode.PatentMode;
import com.prisarel.patent.mode.PatentsMode;
import com.prisarel.system.SystemImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专利详情－－基本信息Fragment
 *
 */
public class PatentBaseFragment extends Fragment {

    private PatentDetailMode.ContextMode.DetailMode detailMode;
    private CatalogPatentMode patent;
    /**
     * Rows shown in the list; filled once by getArg.
     */
    private List<String> generatePatentFields;
    private RecyclerView rvDescription;
    /**
     * Most recent search task; each tap replaces it, and onPostExecute compares against it.
     */
    private PatentImpl.LoadPatentsTask queryPatentsTask;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_patent_base);
        // Must run before the adapter is given generatePatentFields, which it fills.
        getArg();
        rvDescription = findViewById(R.id.rv);
        rvDescription.setLayoutManager(new LinearLayoutManager(getContext()));
        DescriptionAdapter adapter = new DescriptionAdapter();
        rvDescription.setAdapter(adapter);
        adapter.setNewInstance(generatePatentFields);
        adapter.addChildClickViewIds(R.id.iv_check);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Splits on the full-width colon, e.g. "申请人：A;B" gives field "申请人" and value
                // "A;B". Only the text between the first and second colon is used as the value.
                String[] params = ((String) adapter.getData().get(position)).split("：");
                // 摘要HTML条目没有“字段：值”形式，不能据此检索
                if (params.length < 2) {
                    return;
                }
                requestPatents(params[0], params[1]);
            }
        });
    }

    @Override
    protected void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        stopAllTask();
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object[] result) {
        stopProgressBar();
        // checkTaskResult has already shown any error dialog when it returns false.
        if (!checkTaskResult(result)) {
            return;
        }
        //搜索专利
        if (task.equals(queryPatentsTask)) {
            // The result array is read as PatentsMode, then the expression, then the patent
            // source.
            PatentsMode patentsMode = (PatentsMode) result[0];
            String expression = (String) (result[1]);
            String patentSource = (String) (result[2]);
            // "000000" is treated as success; any other code shows the server's errorDesc.
            if (patentsMode.getErrorCode().equals("000000")) {
                stopAllTask();
                //加载成功后的数据
                PatentsMode.ContextMode contextMode = patentsMode.getContext();
                String totals = patentsMode.getTotal();
                if (contextMode != null) {
                    // The total is parsed with Integer.parseInt, which throws
                    // NumberFormatException on a non-numeric value.
                    goPatentList(contextMode.getRecords(), expression, Integer.parseInt(totals), patentSource);
                } else {
                    //无数据
                    UiUtils.getAlertDialog(getContext(), R.string.txt_no_data).show();
                }
            } else {
                UiUtils.getAlertDialog(getContext(), patentsMode.getErrorDesc()).show();
            }
        }
    }

    @Override
    protected void stopAllTask() {
        super.stopAllTask();
        if (queryPatentsTask != null) {
            // cancel(true) also allows the running work to be interrupted.
            queryPatentsTask.cancel(true);
        }
    }


    /**
     * 获得参数
     */
    private void getArg() {
        // Expects a "detail" argument holding DetailMode JSON.
        detailMode = JSONObject.parseObject(getArguments().getString("detail"),
                PatentDetailMode.ContextMode.DetailMode.class);

        //获取专利详情的catalogPatent
        patent = detailMode.getCatalogPatent();
        // The catalog patent is serialized back to JSON so that generatePatentFields can read it
        // as a generic key/value map.
        generatePatentFields = generatePatentFields(JSON.toJSONString(patent));
    }

    /**
     * 生成字段列表
     * 规则：
     * 如果从table_catalog_patents格式的json字符获得专利，那么将自动把该专利的字段出生为字段列表。
     * 据此，生成一个字段：值列表。
     *
     * @return 字段：值列表
     */
    public List<String> generatePatentFields(String str) {
        JSONObject jsStr = JSONObject.parseObject(str);
        Set<Map.Entry<String, Object>> sets = jsStr.entrySet();
        List<String> fields = new ArrayList<>();
        // The outer loop follows the label map, so rows come out in its order rather than the
        // JSON's. Each key with a non-empty string value adds one row, e.g. "ano" with value X
        // gives "申请号：X".
        for (Map.Entry<String, String> entry : getPatentFieldNameMap().entrySet()) {
            String field = entry.getKey();
            String fieldName = entry.getValue();
            for (Iterator<Map.Entry<String, Object>> entries = sets.iterator(); entries.hasNext(); ) {
                Map.Entry<String, Object> elem = entries.next();
                String key = elem.getKey();
                if (key.equals(field) && !TextUtils.isEmpty((String) elem.getValue())) {
                    fields.add(fieldName + "：" + elem.getValue());
                }
            }
        }
        if (detailMode.getAbsoHTML() != null) {
            // The abstract HTML is added last with no label, and convert shows it in the WebView
            // because it contains ".html".
            fields.add(detailMode.getAbsoHTML());
        }
        return fields;
    }


    /**
     * 获得table_catalog_patent字段名称映射表
     *
     * @return table_catalog_patent字段名称映射表
     */
    public LinkedHashMap<String, String> getPatentFieldNameMap() {
        // A LinkedHashMap keeps insertion order, and that order is the display order of the rows.
        LinkedHashMap<String, String> patentFiledNameMap = new LinkedHashMap<>();
        patentFiledNameMap.put("tio", "发明名称");
        patentFiledNameMap.put("pdtStr", "专利类型");
        patentFiledNameMap.put("lsct", "法律状态");
        patentFiledNameMap.put("ano", "申请号");
        patentFiledNameMap.put("pno", "公布号");
        patentFiledNameMap.put("ad", "申请日");
        patentFiledNameMap.put("pd", "公布日");
        patentFiledNameMap.put("aspo", "当前权利人");
        patentFiledNameMap.put("apo", "申请人");
        patentFiledNameMap.put("aso", "专利权人");
        patentFiledNameMap.put("ap1adc", "申请人地址");
        patentFiledNameMap.put("ino", "发明人");
        patentFiledNameMap.put("ap1a", "申请人区域代码");
        patentFiledNameMap.put("ipc", "IPC");
        patentFiledNameMap.put("prno", "优先权");
        patentFiledNameMap.put("cie", "审查员");
        patentFiledNameMap.put("agc", "代理机构");
        patentFiledNameMap.put("ag", "代理人");
        patentFiledNameMap.put("pctao", "国际申请");
        patentFiledNameMap.put("pctpo", "国际公布");
        patentFiledNameMap.put("pctsd", "进入国家日期");
        patentFiledNameMap.put("nc", "本国分类");
        patentFiledNameMap.put("dp", "分案原申请");
        patentFiledNameMap.put("rd", "失效日");
        patentFiledNameMap.put("abso", "摘要");

        return patentFiledNameMap;
    }

    public static class DescriptionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public DescriptionAdapter() {
            super(R.layout.item_patent_descreption);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String s) {
            // ".html" rows hide the text and the check icon and show the WebView; all other rows
            // do the opposite.
            baseViewHolder.setGone(R.id.value, s.contains(".html"))
                    .setGone(R.id.wv_html, !((s).contains(".html")))
                    .setGone(R.id.iv_check, s.contains(".html"));
            TextView textView = (TextView) baseViewHolder.getView(R.id.value);
            // The current-owner row bolds both label and value, while other rows bold only the
            // label: "申请号：X" shows "申请号：" in bold and X in normal weight.
            if (s.contains("当前权利人：")) {
                textView.setText(SpanUtils.with(textView).append("当前权利人：").setBold().append(s.substring(s.indexOf("：") + 1)).setBold().create());
            } else {
                // With no colon, index is −1, so the bold part is empty and the whole string
                // appears in normal weight.
                int index = s.indexOf("：");
                textView.setText(SpanUtils.with(textView).append(s.substring(0, index + 1)).setBold().append(s.substring(index + 1)).create());
            }
            WebView web = (WebView) baseViewHolder.getView(R.id.wv_html);

            // 设置是否支持JavaScript脚本
            WebSettings settings = web.getSettings();
            // JavaScript must be on for the script injected in onPageFinished to run.
            settings.setJavaScriptEnabled(true);
            settings.setTextZoom(90);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setDefaultTextEncodingName("utf-8");

            web.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    //页面加载完成后注入脚本，调整正文和图片宽度并加上摘要标题
                    String js = "(\n" +
                            "  function(){ \n" +
                            "    var body = document.body; \n" +
                            "    body.style.maxWidth = '100%'; \n" +
                            "    body.style.margin = '0'; \n" +
                            "    var pArr = document.getElementsByTagName('p');\n" +
                            "    var firstP = pArr[0];\n" +
                            "    firstP.innerHTML = '<span>摘要：<span>' + firstP.innerHTML;\n" +
                            "    var imgArr = document.getElementsByTagName('img');\n" +
                            "    for(var i=0;i<imgArr.length;i++) {\n" +
                            "      var img = imgArr[i]; \n" +
                            "      img.style.maxWidth = '100%'; \n" +
                            "      img.style.height = 'auto'; \n" +
                            "    }\n" +
                            "  }\n" +
                            ")()";
                    view.loadUrl("javascript:" + js);
                }
            });
            // Only ".html" rows load a page; the URL is passed through ServerUrl.of first.
            if (s.contains(".html")) {
                web.loadUrl(ServerUrl.of(s));
            } else {
                web.loadUrl(null);
            }
        }
    }

    /**
     * 请求专利
     */
    private void requestPatents(String field, String value) {
        // A new task is created on each tap; the previous reference is overwritten without being
        // cancelled here.
        queryPatentsTask = new PatentImpl.LoadPatentsTask(this);
        // Multi-valued fields are split on ';' and joined with "and" inside parentheses: "A;B;C"
        // becomes "('A' and 'B' and 'C')", and "A" becomes "('A')".
        if (TextUtils.equals(field, "IPC") || TextUtils.equals(field, "当前权利人") || TextUtils.equals(field, "申请人") || TextUtils.equals(field, "发明人")) {
            String[] vals = value.split(";");
            StrBuilder strBuilder = new StrBuilder();
            if (null != vals && vals.length > 0) {
                if (vals.length == 1) {
                    strBuilder.append("('").append(vals[0]).append("')");
                } else {
                    for (int i = 0; i < vals.length; i++) {
                        if (i == 0) {
                            strBuilder.append("('").append(vals[i]).append("' and ");
                        } else {
                            if (i == vals.length - 1) {
                                strBuilder.append("'").append(vals[i]).append("')");
                            } else {
                                strBuilder.append("'").append(vals[i]).append("' and ");
                            }
                        }
                    }
                }
                value = strBuilder.toString();
            }
        }

        if (TextUtils.equals(field, "代理机构")) {
            // The agency name is quoted as a whole, e.g. X becomes 'X'.
            value = "'" + value + "'";
        }
        // The expression takes the form label=value, e.g. "申请人=('A' and 'B')". The patent source
        // comes from the app's system settings.
        queryPatentsTask.execute(String.format("%1$s=%2$s", field, value), 1, 10,
                SystemImpl.getPatentSourceString((App) getActivity().getApplication()), null);
    }

    /**
     * 跳转到专利列表
     */
    private void goPatentList(List<PatentMode> patents, String expression, int totals, String patentSource) {
        // Cancels outstanding tasks before leaving for the list screen.
        stopAllTask();
        Intent intent = new Intent(getContext(), PatentListActivity.class);
        // The patent list travels as a JSON string extra, together with the expression, the total
        // and the source.
        intent.putExtra("patents", JSON.toJSONString(patents));
        intent.putExtra("expression", expression);
        intent.putExtra("total", totals);
        intent.putExtra("patentSource", patentSource);
        startActivity(intent);
    }

    /**
     * Always returns false after showing the message, so checkTaskResult treats the result as a
     * failure.
     */
    public boolean checkException(BusinessException ex) {
        UiUtils.getAlertDialog(getContext(), ex.getMessage()).show();
        return false;
    }

    /**
     * Returns true only for a non-empty array whose first element is not an exception; every
     * failure case shows a dialog except null or empty input.
     */
    public boolean checkTaskResult(Object[] result) {
        if (result == null) {
            return false;
        }
        if (result.length == 0) {
            return false;
        }
        if (result[0] instanceof BusinessException) {
            return checkException((BusinessException) result[0]);
        }
        if (result[0] instanceof Exception) {
            Exception exception = (Exception) result[0];
            // A null or empty message falls back to a generic error text.
            if (exception.getMessage() != null && !exception.getMessage().equals("")) {
                UiUtils.getAlertDialog(getContext(), exception.getMessage()).show();
            } else {
                UiUtils.getAlertDialog(getContext(), "发生未知错误。").show();
            }
            return false;
        }
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered on the main thread, so the RecyclerView can be scrolled directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollPatentBaseInfoToTopEvent(Event.ScrollPatentBaseInfoToTop event) {
        rvDescription.scrollToPosition(0);
    }

}
