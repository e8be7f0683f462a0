/*
 * Routes a menu selection, described by a Bundle holding a "key" and a "title", to the Activity
 * that serves it. The keys are split between two entry points. noLoginCreateActivity handles
 * article, category and message lists plus the card schedule. createActivity handles per-user
 * queries and reads the current user's bcc001 from UserInfo when it builds a request. Each method
 * returns true only when it recognised the key and started an Activity, so a caller can try one
 * method and fall back to the other. An unrecognised key starts nothing and returns false.
 */
package com.ralrira.android.sxsb.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralrira.android.sxsb.ArticleListActivity;
import com.ralrira.android.sxsb.CardStatusActivity;
import com.ralrira.android.sxsb.CategoryListActivity;
import com.ralrira.android.sxsb.MsgListActivity;
import com.ralrira.android.sxsb.QueryCommonCardReg1Activity;
import com.ralrira.android.sxsb.QueryCommonCardTemplossActivity;
import com.ralrira.android.sxsb.QueryCommonContInfoActivity;
import com.ralrira.android.sxsb.QueryGsTreatInfoActivity;
import com.ralrira.android.sxsb.QueryGsTreatPayoffActivity;
import com.ralrira.android.sxsb.QueryInstActivity;
import com.ralrira.android.sxsb.QueryStoreActivity;
import com.ralrira.android.sxsb.QuerySyeTreatPayoffActivity;
import com.ralrira.android.sxsb.QueryYbInfeeListActivity;
import com.ralrira.android.sxsb.QueryYbOutfeeListActivity;
import com.ralrira.android.sxsb.QueryYbReiListActivity;
import com.ralrira.android.sxsb.QueryYlAccoutStateActivity;
import com.ralrira.android.sxsb.QueryYlTreatPayoffActivity;
import com.ralrira.android.sxsb.ResultActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Stateless holder of static dispatch methods; nothing is kept between calls.
 */
public class MenuUtil {

	/**
	 * Matches list keys by prefix rather than by exact value, so the rest of the key carries a
	 * parameter. The list activities receive their title under "Title", while the card schedule
	 * receives it under "title".
	 */
	public static Boolean noLoginCreateActivity(Bundle bundle, Context context) {
		
		Boolean res = false;
		// Bundle.getString returns null when "key" is absent, and the first startsWith call would
		// then throw NullPointerException, so the bundle must always carry "key".
		String sid = bundle.getString("key");
		if (sid.startsWith("articleList")) {
			res = true;
			Intent i = new Intent(context, ArticleListActivity.class);
			// Everything after the prefix becomes the category id: key "articleList12" gives
			// CategoryId "12", and a bare "articleList" gives an empty id.
			i.putExtra("CategoryId", sid.substring("articleList".length()));
			i.putExtra("Title", bundle.getString("title"));
			context.startActivity(i);
		} else if (sid.startsWith("categoryList")) {
			res = true;
			Intent i = new Intent(context, CategoryListActivity.class);
			i.putExtra("CategoryId", sid.substring("categoryList".length()));
			i.putExtra("Title", bundle.getString("title"));
			context.startActivity(i);
		} else if (sid.startsWith("msgList")) {
			res = true;
			Intent i = new Intent(context, MsgListActivity.class);
			i.putExtra("Title", bundle.getString("title"));
			context.startActivity(i);
		} else if (sid.equals("common_card_schedule")) {
			res = true;
			Intent i = new Intent(context, CardStatusActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		}

		return res;
	}
	
	/**
	 * Dispatches login-only queries by exact key. Keys that have a dedicated query Activity pass
	 * only "title" and "sid". Keys sent straight to ResultActivity also pass a "params" map
	 * prebuilt from the logged-in user.
	 */
	public static Boolean createActivity(Bundle bundle, Context context) {

		Boolean res = false;
		// Same null rule as above: a missing "key" fails on the first equals call.
		String sid = bundle.getString("key");
		if (sid.equals("common_ins_info")) {
			res = true;
			Intent i = new Intent(context, ResultActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			
			// The map is built fresh for each launch and reads bcc001 at this moment, so UserInfo
			// must already hold the user's value or both entries are null. "reqType" is fixed at
			// "1" and "reqData" repeats bcc001.
			Map<String, String> params = new HashMap<String, String>();
			params.put("reqType", "1");
			params.put("reqData", UserInfo.getBcc001());
			params.put("bcc001", UserInfo.getBcc001());
			// HashMap implements Serializable but the declared type Map does not, so this cast is
			// what selects the putExtra(String, Serializable) overload.
			i.putExtra("params", (Serializable) params);
			
			context.startActivity(i);
		} else if (sid.equals("common_cont_info")) {
			res = true;
			Intent i = new Intent(context, QueryCommonContInfoActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		} else if (sid.equals("yb_accout_state")) {
			res = true;
			Intent i = new Intent(context, ResultActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("reqType", "1");
			params.put("reqData", UserInfo.getBcc001());
			params.put("bcc001", UserInfo.getBcc001());
			i.putExtra("params", (Serializable) params);
			
			context.startActivity(i);
		} else if (sid.equals("yb_outfee_list")) {
			res = true;
			Intent i = new Intent(context, QueryYbOutfeeListActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		} else if (sid.equals("yb_infee_list")) {
			res = true;
			Intent i = new Intent(context, QueryYbInfeeListActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		} else if (sid.equals("yb_rei_list")) {
			res = true;
			Intent i = new Intent(context, QueryYbReiListActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		} else if (sid.equals("yb_inst_info")) {
			res = true;
			Intent i = new Intent(context, QueryInstActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		} else if (sid.equals("yb_store_info")) {
			res = true;
			Intent i = new Intent(context, QueryStoreActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		} else if (sid.equals("yl_treat_list")) {
			res = true;
			Intent i = new Intent(context, ResultActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("reqType", "1");
			params.put("reqData", UserInfo.getBcc001());
			params.put("bcc001", UserInfo.getBcc001());
			i.putExtra("params", (Serializable) params);
			// These list branches also pass a starting page of 1; the other ResultActivity
			// branches omit curPage.
			i.putExtra("curPage", 1);
			context.startActivity(i);
		} else if (sid.equals("yl_treat_adjust")) {
			res = true;
			Intent i = new Intent(context, ResultActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("reqType", "1");
			params.put("reqData", UserInfo.getBcc001());
			params.put("bcc001", UserInfo.getBcc001());
			i.putExtra("params", (Serializable) params);
			i.putExtra("curPage", 1);
			context.startActivity(i);
		} else if (sid.equals("yl_treat_payoff")) {
			res = true;
			Intent i = new Intent(context, QueryYlTreatPayoffActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		} else if (sid.equals("yl_accout_state")) {
			res = true;
			Intent i = new Intent(context, QueryYlAccoutStateActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		} else if (sid.equals("syu_accept_info")) {
			res = true;
			Intent i = new Intent(context, ResultActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("reqType", "1");
			params.put("reqData", UserInfo.getBcc001());
			params.put("bcc001", UserInfo.getBcc001());
			i.putExtra("params", (Serializable) params);
			context.startActivity(i);
		} else if (sid.equals("sye_treat_list")) {
			res = true;
			Intent i = new Intent(context, ResultActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("reqType", "1");
			params.put("reqData", UserInfo.getBcc001());
			params.put("bcc001", UserInfo.getBcc001());
			i.putExtra("params", (Serializable) params);
			i.putExtra("curPage", 1);
			context.startActivity(i);
		} else if (sid.equals("sye_treat_payoff")) {
			res = true;
			Intent i = new Intent(context, QuerySyeTreatPayoffActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		} else if (sid.equals("gs_person_info")) {
			res = true;
			Intent i = new Intent(context, ResultActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("reqType", "1");
			params.put("reqData", UserInfo.getBcc001());
			params.put("bcc001", UserInfo.getBcc001());
			i.putExtra("params", (Serializable) params);
			context.startActivity(i);
		} else if (sid.equals("gs_treat_info")) {
			res = true;
			Intent i = new Intent(context, QueryGsTreatInfoActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		} else if (sid.equals("gs_treat_payoff")) {
			res = true;
			Intent i = new Intent(context, QueryGsTreatPayoffActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		} else if (sid.equals("common_route_query1")) {
			// starts the activity but still reports false
			Intent i = new Intent(context, ResultActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			
			Map<String, String> params = new HashMap<String, String>();
			// This route query sends only bcc001, with no reqType or reqData entries.
			params.put("bcc001", UserInfo.getBcc001());
			i.putExtra("params", (Serializable) params);
			context.startActivity(i);
		} else if (sid.equals("common_card_reg1")) {
			res = true;
			Intent i = new Intent(context, QueryCommonCardReg1Activity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		} else if (sid.equals("common_card_temploss")) {
			res = true;
			Intent i = new Intent(context, QueryCommonCardTemplossActivity.class);
			i.putExtra("title", bundle.getString("title"));
			i.putExtra("sid", sid);
			context.startActivity(i);
		}
		
		// Stays false for any key not matched above.
		return res;
	}
}
