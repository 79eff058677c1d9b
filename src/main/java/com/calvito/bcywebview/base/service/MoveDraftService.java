/*
 * Copies novel drafts out of shared-preference files into the DraftDao store, then sets a
 * moving_draft flag. Each preference file whose name contains noveldrafts is read as a JSON array
 * under the novel key. Every element becomes a DraftContainer tagged with a uid cut from the file
 * name, and all containers are written in one addDrafts call.
 */
package com.calvito.bcywebview.base.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.garnomex.commonbiz.model.DraftContainer;
import com.garnomex.commonbiz.model.DraftsPostItem;
import com.garnomex.lib.base.App;
import com.garnomex.lib.base.sp.SPHelper;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;

import de.greenrobot.daoexample.dao.DraftDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MoveDraftService extends IntentService {
    public static ChangeQuickRedirect changeQuickRedirect;

    public MoveDraftService() {
		super("MoveDraftService");
	}
	public MoveDraftService(String name) {
		super(name);
	}

	@Override
	public void onHandleIntent(Intent arg0) {
        if (PatchProxy.proxy(new Object[]{arg0}, this, changeQuickRedirect, false, 101).isSupported) {
            return;
        }
        // A null intent returns before the flag is written.
        if(arg0==null)
            return;
		Gson gson = new Gson();
		File file = new File(getFilesDir(), "../shared_prefs");
		if (file.exists() && file.isDirectory()) {
            List<DraftContainer> containers=new ArrayList<>();
            DraftDao dao = new DraftDao(App.context());
			for (File f : file.listFiles()) {
				if (f.getName().contains("noveldrafts")) {
					String uid = "";
					// noveldrafts123.xml has 18 characters, and characters 11 to 14 give uid 123.
					// noveldrafts.xml fails the length test and keeps an empty uid.
					if (11 < f.getName().length() - 4) {
						uid = f.getName().substring(11, f.getName().length() - 4);
					}
					String drafts = SPHelper.getString(this, "noveldrafts" + uid, "novel", "[]");
					try {
						JSONArray err = new JSONArray(drafts);
						for(int i = 0;i < err.length();i++) {
							// Each element has its own try, so a malformed draft is skipped alone;
							// the outer catch drops a whole file whose JSON cannot be parsed.
							try {
								DraftsPostItem item = gson.fromJson(err.get(i).toString(), DraftsPostItem.class);
                                DraftContainer container = new DraftContainer();
                                // Multiplied by 1000 in long arithmetic, so 1500 is stored as the
                                // string 1500000.
                                container.setUpdate_time(String.valueOf(item.getUpdateTime() * 1000L));
								if(!TextUtils.isEmpty(item.getPostItem().getContent_new())){
									item.getPostItem().setContent(item.getPostItem().getContent_new());
								}
                                container.setDraft(gson.toJson(item.getPostItem()));
                                container.setUid(uid);
                                containers.add(container);
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
            }
			if(containers.size()>0) dao.addDrafts(containers);
		}
		// Set even when the directory is absent or no draft was found.
		SPHelper.putBoolean(this, "moving_draft", "alias", true);
    }
}
