/*
 * Runs one SOAP query named by the intent's "sid" with the intent's "params", then lists each
 * returned record as text in a vertical layout. onCreate loads a plist lookup table from assets,
 * shows a blocking progress dialog and starts a worker thread that calls query(). That thread
 * flattens the response into an ordered label map plus a list of key/value maps and posts them in
 * a Bundle to a Handler on the UI thread. The Handler renders rows, makes rows of four list-type
 * sids clickable so they open another ResultActivity for a detail query, and shows the "more" bar
 * when pages remain. Paging lives in curPage, which query() reads and the more button increments
 * before rerunning the same Runnable.
 */
package com.ralrira.android.sxsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrira.android.sxsb.util.SysConfig;
import com.ralrira.android.sxsb.util.UserInfo;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * @ClassName: ResultActivity
 */
public class ResultActivity extends FragmentActivity implements MyBarActivity.OnFragmentListener {

    /**
     * Operation name used as the SOAP request's method name; it also decides which rows become
     * clickable and which follow-up query a click opens.
     */
    private String sid;
    /**
     * Flat lookup taken from the "dict" entry of dict.plist, keyed "FIELD_rawvalue", whose string
     * values replace raw codes when rows are rendered.
     */
    private Map<String, PListObject> dict;
    /**
     * Properties copied into every request this screen sends, taken unchanged from the intent's
     * "params" extra.
     */
    private Map<String, String> params;


    private MyBarActivity fragment;
    private LinearLayout list;
    private LinearLayout listMore;
    /**
     * One-based page number; 0, the default when the intent carries no "curPage", turns off both
     * the paging properties in query() and the more-bar check.
     */
    private Integer curPage;
    private Button btnMore;
    private Button btnRegister;
    /**
     * Reassigned for each query run; the handler cancels whichever dialog is current when results
     * arrive.
     */
    private ProgressDialog progressDialog;
    private SysConfig sys;

    /**
     * Both the toolbar fragment and the layout views are looked up right after setContentView, so
     * the fragment must be declared in activity_result for getView() to return its views here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        sys = new SysConfig(getBaseContext());

        fragment = (MyBarActivity) getSupportFragmentManager().findFragmentById(R.id.mybar_fragment);
        TextView text = (TextView) fragment.getView().findViewById(R.id.ItemTitle);
        text.setText(getIntent().getStringExtra("title"));

        text = (TextView) fragment.getView().findViewById(R.id.BackTitle);
        text.setText("关闭");

        list = (LinearLayout) findViewById(R.id.list);
        listMore = (LinearLayout) findViewById(R.id.listMore);

        sid = getIntent().getStringExtra("sid");
        // Unchecked cast of the serialized map the caller put under "params"; a new ResultActivity
        // opened from this screen always supplies a HashMap.
        params = (Map<String, String>) getIntent().getSerializableExtra("params");

        curPage = getIntent().getIntExtra("curPage", 0);
        btnMore = (Button) findViewById(R.id.btnMore);


        // Parsed once per screen on the UI thread before the query starts, so dict is ready before
        // the handler can run.
        Dict root = parserPList("dict.plist");
        dict = ((Dict) root.getConfigurationObject("dict")).getConfigMap();

        // Created on the UI thread, so handleMessage runs there and may touch views, while the
        // worker thread only fills a Bundle.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                // When query() returned null the worker never attaches its Bundle, so getData() is
                // empty, this reads false, and the generic error text is shown.
                Boolean ret = data.getBoolean("result");
                Map<String, String> structsMap = (Map<String, String>) data.getSerializable("structsMap");
                List<HashMap<String, String>> retrieveList = (List<HashMap<String, String>>) data.getSerializable("retrieveList");
                // Dismissed before rendering so the dialog is gone on both the success and the
                // failure paths.
                progressDialog.cancel();
                if (ret) {
                    for (HashMap<String, String> retrieve : retrieveList) {
                        String content = "";
                        // structsMap is a LinkedHashMap, so labels appear in the order the server
                        // listed its structsEntities.
                        for (Map.Entry<String, String> structs : structsMap.entrySet()) {
                            // The total-count column is metadata, not a display field.
                            if (!"TOTALNUM".equals(structs.getKey())) {
                                String value = "";
                                // Example: for column FIELD with raw value "1", the key "FIELD_1"
                                // is tried in dict; if found, its plist string is shown, otherwise
                                // "1" is shown as is.
                                if (dict.containsKey(structs.getKey() + "_" + retrieve.get(structs.getKey())))
                                    value = ((com.longevitysoft.android.xml.plist.domain.String) dict.get(structs.getKey() + "_" + retrieve.get(structs.getKey()))).getValue();
                                else
                                    value = retrieve.get(structs.getKey());
                                // The literal strings "undefined" and "null" from the service are
                                // shown as blanks.
                                if ("undefined".equals(value))
                                    value = "";
                                if ("null".equals(value))
                                    value = "";

                                // Builds one "label：value" line per column; trim() later drops the
                                // final newline.
                                content = (content + structs.getValue() + "：" + value + "\n");
                            }
                        }

                        // Only these four operations produce clickable rows; every other sid falls
                        // through to a plain TextView.
                        if ("yb_outfee_list".equals(sid) || "yb_infee_list".equals(sid)
                                || "yb_rei_list".equals(sid) || "syu_accept_info".equals(sid)) {

                            final Button btn = new Button(ResultActivity.this);
                            btn.setBackgroundResource(R.drawable.menu_item);
                            btn.setPadding(15, 8, 15, 8);
                            btn.setTextSize(16);
                            btn.setText(content.trim());
                            btn.setGravity(Gravity.LEFT);
                            // The tag carries the record key the follow-up query needs: AAE072 for
                            // the fee lists, replaced by BMC001 for syu_accept_info.
                            btn.setTag(retrieve.get("AAE072"));
                            if ("syu_accept_info".equals(sid))
                                btn.setTag(retrieve.get("BMC001"));
                            list.addView(btn);

                            btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Acceptance rows open the treatment query directly with no
                                    // choice dialog, passing the row's BMC001 as bmc001.
                                    if ("syu_accept_info".equals(sid)) {
                                        Intent intent = new Intent(ResultActivity.this, ResultActivity.class);
                                        intent.putExtra("title", "生育保险待遇信息");
                                        intent.putExtra("sid", "syu_treat_info");
                                        Log.i("TAG", btn.getTag().toString());
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("reqType", "1");
                                        params.put("reqData", UserInfo.getBcc001());
                                        params.put("bcc001", UserInfo.getBcc001());
                                        params.put("bmc001", btn.getTag().toString());
                                        intent.putExtra("params", (Serializable) params);

                                        startActivity(intent);
                                    } else {
                                        // Index 0 opens the breakdown query and index 1 opens the
                                        // detail list, matching the which checks below.
                                        final CharSequence[] items = {"分解", "清单"};
                                        AlertDialog dlg = new AlertDialog.Builder(ResultActivity.this)
                                                .setItems(items, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        Log.i("WHICH", "WHICH:" + which);
                                                        // No curPage extra is set here, so the breakdown
                                                        // screen starts at page 0 and loads a single unpaged
                                                        // result.
                                                        if (which == 0) {
                                                            Intent intent = new Intent(ResultActivity.this, ResultActivity.class);
                                                            Map<String, String> params = new HashMap<String, String>();
                                                            params.put("reqType", "1");
                                                            params.put("reqData", UserInfo.getBcc001());

                                                            if ("yb_outfee_list".equals(sid)) {
                                                                intent.putExtra("title", "门诊、药店费用分解结果查询");
                                                                intent.putExtra("sid", "yb_outfee_break");
                                                                params.put("aae072", btn.getTag().toString());
                                                            } else if ("yb_infee_list".equals(sid)) {
                                                                intent.putExtra("title", "住院费用分解结果查询");
                                                                intent.putExtra("sid", "yb_infee_break");
                                                                params.put("aae072", btn.getTag().toString());
                                                            } else if ("yb_rei_list".equals(sid)) {
                                                                intent.putExtra("title", "费用报销分解结果查询");
                                                                intent.putExtra("sid", "yb_rei_break");
                                                                params.put("aae072", btn.getTag().toString());
                                                            }
                                                            intent.putExtra("params", (Serializable) params);

                                                            startActivity(intent);
                                                        } else if (which == 1) {
                                                            // The detail list passes curPage 1, so that screen
                                                            // sends rownum and startrow and can show the more
                                                            // bar.
                                                            Intent intent = new Intent(ResultActivity.this, ResultActivity.class);
                                                            if ("yb_outfee_list".equals(sid)) {
                                                                intent.putExtra("title", "门诊、药店费用清单查询");
                                                                intent.putExtra("sid", "yb_outfee_detail");
                                                            } else if ("yb_infee_list".equals(sid)) {
                                                                intent.putExtra("title", "住院费用清单查询");
                                                                intent.putExtra("sid", "yb_infee_detail");
                                                            } else if ("yb_rei_list".equals(sid)) {
                                                                intent.putExtra("title", "费用报销清单查询");
                                                                intent.putExtra("sid", "yb_rei_detail");
                                                            }
                                                            Map<String, String> params = new HashMap<String, String>();
                                                            params.put("reqType", "1");
                                                            params.put("reqData", UserInfo.getBcc001());
                                                            params.put("aae072", btn.getTag().toString());
                                                            intent.putExtra("params", (Serializable) params);
                                                            intent.putExtra("curPage", 1);

                                                            startActivity(intent);
                                                        }
                                                    }
                                                }).create();
                                        dlg.show();
                                    }
                                }
                            });
                            // Skips the plain TextView so a clickable row is added only once.
                            continue;
                        }

                        // Read-only rows for every other operation, styled as a normal menu item
                        // in black text.
                        TextView t = new TextView(ResultActivity.this);
                        t.setBackgroundResource(R.drawable.menu_item_normal);
                        t.setText(content.trim());
                        t.setPadding(15, 8, 15, 8);
                        t.setTextColor(Color.BLACK);
                        t.setLineSpacing(6, 1);
                        t.setTextSize(16);
                        list.addView(t);
                    }
                    // getInt yields 0 when the worker stored no totalNum, which hides the bar.
                    // Example: page size 10, curPage 2, totalNum 25 gives 25 > 20, so the bar
                    // shows; totalNum 20 hides it.
                    try {
                        Integer totalNum = data.getInt("totalNum");
                        if (curPage > 0 && totalNum > curPage * sys.getPageSize()) {
                            listMore.setVisibility(View.VISIBLE);
                        } else {
                            listMore.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Fallback text used when the failure carries no message, as on the
                    // null-result path.
                    String message = "未知错误";
                    if (data.containsKey("message"))
                        message = data.getString("message");
                    // 带确定选项对话框
                    new AlertDialog.Builder(ResultActivity.this).setTitle("提示").setMessage(message)
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming the error closes the screen, because there is
                                    // nothing to show.
                                    ResultActivity.this.finish();
                                }
                            }).show();
                }
            }
        };

        // The same Runnable serves the first load and every "more" press; each run reads the
        // curPage in effect when query() is called.
        final Runnable runnable = new Runnable() {
            public void run() {

                // Data is attached only on the two server-response branches; the null branch sends
                // the message with no Bundle set.
                Message msg = new Message();
                Bundle data = new Bundle();
                SoapObject result = query();
                if (result != null) {
                    // A response holding both code and message is what query() builds from a SOAP
                    // fault, and it is reported as a failure.
                    if (result.hasProperty("message") && result.hasProperty("code")) {
                        data.putBoolean("result", false);
                        data.putString("code", result.getPropertyAsString("code"));
                        data.putString("message", result.getPropertyAsString("message"));

                        msg.setData(data);
                    } else {
                        Integer totalNum = 0;
                        try {
                            // A missing or non-numeric totalNum is left out of the Bundle, so the
                            // handler reads 0 and hides the more bar.
                            totalNum = Integer.parseInt(result.getPropertyAsString("totalNum"));
                            data.putInt("totalNum", totalNum);
                        } catch (Exception e) {
                        }

                        // Insertion order is kept so columns render in server order.
                        Map<String, String> structsMap = new LinkedHashMap<String, String>();
                        SoapObject structsEntities = (SoapObject) result.getProperty("structsEntities");
                        for (int i = 0, j = structsEntities.getPropertyCount(); i < j; i++) {
                            SoapObject e = (SoapObject) structsEntities.getProperty(i);
                            // Each entity maps a column key to the label found in its nested value
                            // object.
                            structsMap.put(e.getPropertyAsString("key"), ((SoapObject) e.getProperty("value")).getPrimitivePropertyAsString("label"));
                        }

                        List<HashMap<String, String>> retrieveList = new ArrayList<HashMap<String, String>>();
                        // Every top-level property is tried as a record. Those that are not record
                        // objects, such as a primitive totalNum, throw inside the try and are
                        // skipped after logging.
                        for (int i = 0, j = result.getPropertyCount(); i < j; i++) {
                            try {
                                SoapObject retrieve = (SoapObject) result.getProperty(i);
                                SoapObject info = (SoapObject) retrieve.getProperty("results");
                                Log.i("QUERY", "result info: " + info.getPropertyCount());
                                // One map per record, keyed by field key, read later by the
                                // handler through structsMap's keys.
                                HashMap<String, String> retrieveMap = new HashMap<String, String>();		//将本地的解析内容写入hashmap
                                for (int x = 0, y = info.getPropertyCount(); x < y; x++) {
                                    SoapObject e = (SoapObject) info.getProperty(x);

                                    if (!"TOTALNUM".equals(e.getPropertyAsString("key"))) {
                                        try {
                                            // If reading the value throws, the key is still stored
                                            // with an empty string so the column exists for that
                                            // row.
                                            retrieveMap.put(e.getPropertyAsString("key"), e.getPropertyAsString("value"));

                                        } catch (Exception ex) {
                                            retrieveMap.put(e.getPropertyAsString("key"), "");

                                        }

                                    }
                                    Log.i("QUERY", "F" + retrieveMap.size());

                                }
                                retrieveList.add(retrieveMap);
                            } catch (Exception e) {
                                Log.i("QUERY", "ERROR" + e.getMessage());
                            }
                        }
                        Log.i("QUERY", "F" + retrieveList.size());
                        data.putBoolean("result", true);

                        data.putSerializable("structsMap", (Serializable) structsMap);
                        data.putSerializable("retrieveList", (Serializable) retrieveList);

                        msg.setData(data);
                    }
                } else {
                    data.putBoolean("result", false);

                }

                // Hands the result to the UI-thread handler; no view is touched on this thread.
                handler.sendMessage(msg);
            }
        };


        // Not cancelable, so the user waits until the handler dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在查询，请稍候...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread thread = new Thread(runnable);
        thread.start();

        // A press shows a fresh dialog, advances the page and reruns the query. New rows are
        // appended because the handler never clears the list.
        btnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(ResultActivity.this);
                progressDialog.setMessage("正在查询，请稍候...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Incremented on the UI thread before the worker starts, so query() sees the new
                // page.
                curPage++;
                Thread thread = new Thread(runnable);
                thread.start();
            }
        });
    }

    /**
     * Builds a request named by sid from params plus optional paging, sends it with the auth
     * header to the configured URL and returns the response object. On failure it rebuilds code
     * and message from the raw fault text, or returns null.
     */
    private SoapObject query() {
        HttpTransportSE ht = null;
        try {
            SoapObject request = new SoapObject(sys.getNamespace(), sid);
            for (Map.Entry<String, String> m : params.entrySet()) {
                request.addProperty(m.getKey(), m.getValue());
            }
            // Paging is sent only from page 1 on. Example: page size 10 and curPage 3 give rownum
            // 10 and startrow 21.
            if (curPage >= 1) {
                request.addProperty("rownum", sys.getPageSize());
                request.addProperty("startrow", (curPage - 1) * sys.getPageSize() + 1);
            }
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
            // Every request carries the SOAP header built by UserInfo.soapAuthHeader().
            envelope.headerOut = UserInfo.soapAuthHeader();

            envelope.bodyOut = request;
            envelope.dotNet = false;
            envelope.setOutputSoapObject(request);

            ht = new HttpTransportSE(sys.getQueryUrl());
            ht.debug = true;
            // Called with a null SOAP action; the method name comes from the request object.
            ht.call(null, envelope);

            // A successful reply is expected to be a structured object, which the worker then
            // reads by property name.
            SoapObject object = (SoapObject) envelope.getResponse();
            System.out.println("response:" + object.toString());
            return object;

        } catch (Exception e) {
            // Read the fault code and message from the raw response
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                DocumentBuilder db = factory.newDocumentBuilder();

                // Reads the raw reply text, which requires ht.debug above so the dump is kept.
                Document dom = db.parse(new ByteArrayInputStream(ht.responseDump.getBytes("UTF-8")));
                Element root = dom.getDocumentElement();
                // The fault is found by position: the envelope's first child is taken as the body,
                // its first child as the fault, then the first child of the first detail element
                // holds message and code. Whitespace nodes between tags would shift these
                // positions.
                Element body = (Element) root.getChildNodes().item(0);
                Element fault = (Element) body.getChildNodes().item(0);
                Element detail = (Element) fault.getElementsByTagName("detail").item(0);
                Element child = (Element) detail.getChildNodes().item(0);
                String message = child.getElementsByTagName("message").item(0).getTextContent();
                String code = child.getElementsByTagName("code").item(0).getTextContent();
                // Packed as a bare object with exactly the two properties the worker checks to
                // detect a failure.
                SoapObject ret = new SoapObject();
                ret.addProperty("code", code);
                ret.addProperty("message", message);
                return ret;
            } catch (Exception ex) {
                // Any parse failure yields null, which the worker reports as an unknown error.
                return null;
            }
        }

    }


    /**
     * Returning false means no options menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Back action from the toolbar fragment uses the activity's normal back handling.
     */
    @Override
    public void backPressed() {
        onBackPressed();
    }

    /**
     * Parses a plist asset and returns its root dictionary. Open or parse errors are printed, the
     * stream is closed in finally, and the handler's result is read anyway.
     */
    public Dict parserPList(String file) {
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);
        InputStream in = null;
        try {
            in = getAssets().open(file);
            parser.parse(in);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
        }
        // The root element is cast to Dict, so the asset's top level must be a dictionary.
        PList actualPList = ((PListXMLHandler) parser.getHandler()).getPlist();
        return (Dict) actualPList.getRootElement();
    }
}
