/*
 * Talks to the publish network service for the drafts screen: it lists, adds, deletes and updates
 * article drafts on the server, fetches the draft count, and turns server JSON into DraftContainer
 * objects whose content is parsed further into a PostItem. Each request sends the current user's
 * session token as session_key and reports back through one of the nested callback interfaces.
 * Responses arrive as generic objects, are serialized to JSON with BCYGson and then read again
 * with org.json. Once cancel has been called, every response handler returns before reaching the
 * caller's callback, though the list, add and delete handlers still show their error toast.
 */
package com.garnomex.biz.publish.draft;

import com.garnomex.biz.publish.component.IPublishNetService;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.ArticleDraftResult;
import com.garnomex.commonbiz.model.DraftContainer;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.utils.BCYGson;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.garnomex.plugin.publish.api.ICloudDraftCount;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DraftRepository {
    /**
     * Hook read by each PatchProxy.proxy call in this class; when a call reports isSupported, the
     * method returns the proxied result instead of running its own body.
     */
    public static ChangeQuickRedirect quickRedirect;
    private static final String OFFLINE_KEY = "is_offline";
    /**
     * Last count parsed by getDraftCount2; -1 means no count has succeeded yet or the latest
     * request failed.
     */
    private int draftCount = -1;
    /**
     * Set by cancel and never cleared; every response handler checks it before calling back.
     */
    private boolean destroyed;


    public interface DraftListCallback {
        void onSuccess(List<DraftContainer> drafts);

        void onFailure();
    }

    public interface DraftDeleteCallback {
        void onSuccess(String draftId);

        void onFailure();
    }

    public interface DraftUpdateCallback {
        void onSuccess(String draftId);

        void onFailure();
    }

    /**
     * Reports the new draft's server id together with the index given to addDraft2, so a batch
     * caller can match each id to its input.
     */
    public interface DraftAddCallback {
        void onSuccess(String draftId, int postion);

        void onFailure();
    }

    public DraftRepository() {
    }

    /**
     * Maps one server draft object onto a DraftContainer typed as article. A JSONException from
     * any required key (content, id, mtime) is logged and the partly filled container is still
     * returned, so callers get a non-null object even for a malformed entry.
     */
    public DraftContainer parseDraftObject(JSONObject object) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{object}, this, quickRedirect, false, 11054);
        if (patchResult.isSupported) {
            return (DraftContainer) patchResult.result;
        }

        DraftContainer container = new DraftContainer();
        try {
            container.setDraft(object.getString("content"));
            container.setDraft_id(object.getString("id"));
            // mtime is in seconds; appending three zeros makes a millisecond string, e.g. 123
            // becomes 123000, which DraftsAdapter later reads with Long.parseLong.
            container.setUpdate_time(object.getString("mtime") + "000");
            // item_id is optional in the response and stays unset when absent.
            if (object.has("item_id")) {
                container.setItem_id(object.getString("item_id"));
            }
            // Null when the content cannot be parsed; DraftsAdapter skips binding such items.
            container.postItem = parsePostItem(container.getDraft());
            container.type = "article";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return container;
    }


    /**
     * Fetches the user's article drafts and passes them to the callback in response order, one
     * DraftContainer per array element.
     */
    public void loadDrafts(final DraftListCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, quickRedirect, false, 11060).isSupported) {
            return;
        }

        BCYCaller.call(BCYCaller.getService(IPublishNetService.class).getDraftList(
                SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                        .addParams("ptype", "article")
        ), new BCYDataCallback<Object>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 11046).isSupported) {
                    return;
                }

                super.onDataError(error);
                MyToast.show(error.message);
                // The toast above is shown before this check, so it still appears after cancel.
                if (destroyed) {
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onDataResult(Object data) {
                if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 11047).isSupported) {
                    return;
                }

                if (destroyed) {
                    return;
                }
                try {
                    // Re-serializing lets org.json read the response as an array; a response that
                    // is not a JSON array throws here.
                    JSONArray array = new JSONArray(BCYGson.get().toJson(data));
                    List<DraftContainer> containers = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        containers.add(parseDraftObject(array.getJSONObject(i)));
                    }
                    // If anything in this block throws, onFailure runs instead.
                    callback.onSuccess(containers);
                } catch (Exception e) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Deletes the server draft with the given id; the response body is not read, so success only
     * means the request did not report an error.
     */
    public void deleteDraft2(final String draft, final DraftDeleteCallback callback) {
        if (PatchProxy.proxy(new Object[]{draft, callback}, this, quickRedirect, false, 11056).isSupported) {
            return;
        }

        BCYCaller.call(BCYCaller.getService(IPublishNetService.class).deleteDraft(
                SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                        .addParams("id", draft)
        ), new BCYDataCallback<Object>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 11048).isSupported) {
                    return;
                }

                super.onDataError(error);
                MyToast.show(error.message);
                if (destroyed) {
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onDataResult(Object data) {
                if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 11049).isSupported) {
                    return;
                }

                if (destroyed) {
                    return;
                }
                try {
                    // onSuccess receives the id that was sent.
                    callback.onSuccess(draft);
                } catch (Exception e) {
                    callback.onFailure();
                }
            }
        });
    }


    /**
     * Creates a new server article draft from the container's content alone; its id, times and
     * item id are not sent. position is handed back unchanged to onSuccess.
     */
    public void addDraft2(DraftContainer draft, final DraftAddCallback callback, final int position) {
        if (PatchProxy.proxy(new Object[]{draft, callback, new Integer(position)}, this, quickRedirect, false, 11057).isSupported) {
            return;
        }

        BCYCaller.call(BCYCaller.getService(IPublishNetService.class).addDraft(
                SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                        .addParams("ptype", "article")
                        .addParams("content", draft.getDraft())
        ), new BCYDataCallback<Object>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 11050).isSupported) {
                    return;
                }

                super.onDataError(error);
                MyToast.show(error.message);
                if (destroyed) {
                    return;
                }
                callback.onFailure();
            }

            @Override
            public void onDataResult(Object data) {
                if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 11051).isSupported) {
                    return;
                }

                if (destroyed) {
                    return;
                }
                try {
                    // The new draft's id is read from the response's id field; a missing field
                    // throws and is reported as onFailure.
                    JSONObject result = new JSONObject(BCYGson.get().toJson(data));
                    callback.onSuccess(result.getString("id"), position);
                } catch (Exception e) {
                    callback.onFailure();
                }
            }
        });
    }


    /** Saves the draft's content over the server draft with its id (the older article editor's later saves). */
    public void updateDraft(final DraftContainer draft, final DraftUpdateCallback callback) {
        // Unlike the other requests here, no PatchProxy check runs and no toast is shown on error;
        // the returned ArticleDraftResult is ignored and the id passed back is the one that was
        // sent.
        BCYCaller.call(BCYCaller.getService(IPublishNetService.class).editArticleDraft(
                SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
                        .addParams("id", draft.getDraft_id())
                        .addParams("content", draft.getDraft())
        ), new BCYDataCallback<ArticleDraftResult>() {
            @Override
            public void onDataError(BCYNetError error) {
                super.onDataError(error);
                if (!destroyed) {
                    callback.onFailure();
                }
            }

            @Override
            public void onDataResult(ArticleDraftResult data) {
                if (!destroyed) {
                    callback.onSuccess(draft.getDraft_id());
                }
            }
        });
    }

    /**
     * Starts one addDraft2 request per entry with the list index as position, so each entry
     * produces its own onSuccess or onFailure on the shared callback. An empty list sends nothing
     * and the callback is never called.
     */
    public void addDrafts(List<DraftContainer> draft, DraftAddCallback callback) {
        if (PatchProxy.proxy(new Object[]{draft, callback}, this, quickRedirect, false, 11058).isSupported) {
            return;
        }

        for (int i = 0; i < draft.size(); i++) {
            addDraft2(draft.get(i), callback, i);
        }
    }

    /**
     * Requests the draft counts and returns draftCount as it stands when BCYCaller.call returns; a
     * response handled after that updates the field for later calls and reports through the
     * ICloudDraftCount callback.
     */
    public int getDraftCount2(final ICloudDraftCount callback) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{callback}, this, quickRedirect, false, 11055);
        if (patchResult.isSupported) {
            return (Integer) patchResult.result;
        }

        BCYCaller.call(BCYCaller.getService(IPublishNetService.class).getDraftCount(
                SimpleParamsRequest.create()
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
        ), new BCYDataCallback<Object>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, quickRedirect, false, 11052).isSupported) {
                    return;
                }

                super.onDataError(error);
                if (destroyed) {
                    return;
                }
                // The cached count is reset only while not cancelled, so after cancel it keeps its
                // last value.
                draftCount = -1;
                callback.onFail();
            }

            @Override
            public void onDataResult(Object data) {
                if (PatchProxy.proxy(new Object[]{data}, this, quickRedirect, false, 11053).isSupported) {
                    return;
                }

                if (destroyed) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(BCYGson.get().toJson(data));
                    // Only the article count is read; the callback gets the raw string while the
                    // field keeps the parsed int, and a non-numeric value throws into the catch,
                    // which resets the count to -1.
                    String count = result.getString("article");
                    draftCount = Integer.parseInt(count);
                    callback.onSuccess(result.getString("article"));
                } catch (Exception e) {
                    draftCount = -1;
                    callback.onFail();
                }
            }
        });
        return draftCount;
    }


    /**
     * Turns a draft's content JSON into a PostItem and marks whether its scheduled time has
     * passed. Any failure, including content that is not a JSON object, is logged and yields null.
     */
    public PostItem parsePostItem(String origin) {
        PatchProxyResult patchResult = PatchProxy.proxy(new Object[]{origin}, this, quickRedirect, false, 11059);
        if (patchResult.isSupported) {
            return (PostItem) patchResult.result;
        }

        try {
            // Parsing with org.json first rejects content that is not a JSON object before Gson
            // maps it.
            JSONObject draftJson = new JSONObject(origin);
            PostItem postItem = new Gson().fromJson(draftJson.toString(), PostItem.class);

            // timingTime is in seconds; for timingTime 100 the item counts as past once the clock
            // reaches 100000 ms, and a timingTime of 0 is past at any current time.
            boolean isPast = System.currentTimeMillis() >= postItem.timingTime * 1000L;
            postItem.afterTimingTime = isPast;

            return postItem;
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }
    }


    /**
     * After this, responses that arrive for requests made by this repository no longer reach their
     * callbacks.
     */
    public void cancel() {
        destroyed = true;
    }
}
