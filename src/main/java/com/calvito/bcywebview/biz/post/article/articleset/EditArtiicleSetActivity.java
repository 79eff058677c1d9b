/*
 * Reuses the create screen to edit an existing item set, whose id arrives in the "valuetwo" extra.
 * It extends the parent's hooks: initData also reads that id, initActionBar changes the title, and
 * loadData requests the set's detail with the session token and id instead of just hiding the
 * loader. The "data" object in the JSON reply becomes postItem and fills the title and intro
 * fields. Any failure leaves the indicator in its error state, where retry runs loadData again.
 * Submitting allows 30 title characters, keeps the loaded tags and set id on postItem, and opens
 * PostEditTagActivity under request 1001, whose OK result the parent passes back.
 */
package com.calvito.bcywebview.biz.post.article.articleset;

import android.text.Html;
import android.text.TextUtils;

import com.garnomex.biz.publish.tags.PostEditTagActivity;
import com.calvito.bcywebview.net.IItemService;
import com.calvito.bcywebview.utils.http.ResponseChecker;
import com.calvito.bcywebview.utils.string.StringUtils2;
import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class EditArtiicleSetActivity extends CreateArticleSetActivity {
    public static ChangeQuickRedirect patchRedirect;
    private String itemSetId;

    @Override
    public void initData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3418, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3418, new Class[0],
                    Void.TYPE);
        } else {
            // super runs first so tags and workName are read before the set id is added.
            super.initData();
            this.itemSetId = this.getIntent().getStringExtra("valuetwo");
        }
    }

    @Override
    public void initActionBar() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3419, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3419, new Class[0],
                    Void.TYPE);
        } else {
            super.initActionBar();
            this.actionBar.setTitle((CharSequence) this.getString(R.string.edit_serise));
        }
    }

    @Override
    public void loadData() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3420, new Class[0],
                Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3420, new Class[0],
                    Void.TYPE);
        } else {
            // Uses itemSetId from initData, which onCreate always runs before loadData.
            SimpleParamsRequest request = SimpleParamsRequest.create()
                    .addParams("session_key", SessionManager.getInstance().getUserSession()
                            .getToken()).addParams("item_set_id", this.itemSetId);
            IItemService service = BCYCaller.createService(IItemService.class);
            BCYCaller.call(service.publishItemResponse(request, "itemset/setDetail"), new ItemSetCallback(this)); // the tree's BcyItemSetApi.getItemSetDetail
        }
    }

    /**
     * Every failure path ends in showError: an unsuccessful or empty result, a reply
     * ResponseChecker rejects, or any exception while parsing, such as a missing "data" key.
     */
    final void onItemSetResult(BCYResult bcyResult) {
        if (bcyResult.isSuccess() && !StringUtils2.isEmpty((String) bcyResult.getResponse())) {
            try {
                String response = (String) bcyResult.getResponse();
                if (ResponseChecker.isValid(response, this)) {
                    JSONObject jsonObject = new JSONObject(response);
                    // Replaces the default PostItem entirely; a null result from Gson reaches
                    // fillItem, which shows the error state.
                    this.postItem = new Gson().fromJson(jsonObject.getString("data"), PostItem.class);
                    this.fillItem(this.postItem);
                } else {
                    this.loadingIndicator.showError();
                }
            } catch (Exception e) {
                this.loadingIndicator.showError();
            }

        } else {
            this.loadingIndicator.showError();
        }
    }

    private void fillItem(PostItem item) {
        if (PatchProxy.isSupport(new Object[]{item}, this, patchRedirect, false, 3421, new Class[]{PostItem.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{item}, this, patchRedirect, false, 3421, new Class[]{PostItem.class}, Void.TYPE);
        } else if (item != null) {
            // Html.fromHtml renders markup stored in the intro and title; onSubmit later reads
            // getText().toString(), which returns the plain text without that markup.
            this.introEdit.setText(Html.fromHtml(item.getIntro()));
            this.titleEdit.setText(Html.fromHtml(item.getTitle()));
            // The only path on this screen that leaves the loading state for the form.
            this.loadingIndicator.showContent();
        } else {
            this.loadingIndicator.showError();
        }
    }

    @Override
    public void onSubmit() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, 3422, new
                Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, 3422, new
                    Class[0], Void.TYPE);
        } else {
            if (TextUtils.isEmpty(this.titleEdit.getText().toString().trim())) {
                MyToast.show(this, this.getString(R.string.title_cant_benull));
            } else if (this.titleEdit.getText().toString().length() > 30) {
                MyToast.show(this, this.getString(R.string.title_over_30));
            } else {
                if (this.postItem != null && this.postItem.getTags() != null) {
                    // Copies the loaded tags into the optional block so the tag-editing step
                    // starts with the set's current tags.
                    this.postItem.getOptional().setTags(this.postItem.getTags());
                }

                if (this.postItem != null && !TextUtils.isEmpty(this.workName)) {
                    this.postItem.setWork(this.workName);
                }

                if (this.postItem != null) {
                    this.postItem.setTitle(this.titleEdit.getText().toString().trim());
                    this.postItem.setIntro(this.introEdit.getText().toString().trim());
                    // The set id travels with the item, since the intent is built without an item
                    // id.
                    this.postItem.setItem_set_id(this.itemSetId);
                    this.startActivityForResult(PostEditTagActivity.createIntentWithoutItemId(this, this.postItem,
                            "itemset"), 1001);
                }
            }

        }
    }
}
