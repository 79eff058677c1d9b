/*
 * Sends comment and reply requests for one item through the ItemApi service, and rewrites comment
 * text that carries [reply] markup or a leading reply mention. The instance methods use the item
 * id and context given at construction; deleteComment2 and the parsing helpers are static and need
 * no instance. Each request adds the current session token as session_key and hands the outcome to
 * a CommentErrorCallback: response data goes to onErrorMessage, failures to onNetError. The parse
 * and format methods change DetailComment objects in place, setting their type, reply content and
 * text.
 */
package com.garnomex.biz.item.comment.utils;

import android.content.Context;

import com.calvito.bcywebview.net.ItemApi;
import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.model.DetailComment;
import com.garnomex.commonbiz.service.detail.CommentErrorCallback;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.BCYResult;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentRequestHelper {
public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used only by the error toast in deleteReplyComment.
     */
    private Context context;
    /**
     * Sent as item_id by every instance request; deleteComment2 takes its own item id instead.
     */
    private String itemId;

    public CommentRequestHelper(Context context,String itemId) {
        this.context = context;
        this.itemId = itemId;
    }

    /**
     * Requests one reply by item_id and reply_id; the outcome is routed by onSingleReplyResult.
     */
    public void loadSingleReply(String replyId, CommentErrorCallback listener) {
        if (PatchProxy.proxy(new Object[]{replyId, listener}, this, changeQuickRedirect, false, 5928).isSupported) {
            return;
        }
        ItemApi api = BCYCaller.getService(ItemApi.class);
        // With no ItemApi service the request is dropped and listener is never called back.
        if (api == null) {
            return;
        }
        // The token is read from SessionManager on each call rather than kept in the helper.
        BCYCaller.call(api.getSingleReply(SimpleParamsRequest.create().addParams("item_id", itemId).addParams
                ("reply_id", replyId).addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), (result)->onSingleReplyResult(listener, result));
    }

    /**
     * A successful result's response is cast to String and passed to onErrorMessage; otherwise the
     * result's net error goes to onNetError. A response that is not a String makes the cast throw
     * ClassCastException.
     */
    private static void onSingleReplyResult(CommentErrorCallback listener, BCYResult result) {
        if (PatchProxy.proxy(new Object[]{listener, result}, null, changeQuickRedirect, true, 5929).isSupported) {
            return;
        }
        if (result.isSuccess()) {
            listener.onErrorMessage((String) result.getResponse());
        } else {
            listener.onNetError(result.getNetError());
        }
    }

    /**
     * Same request as loadSingleReply plus pos sent under the key p, with results routed by
     * onCommentListResult.
     */
    public void loadCommentList(String replyId, int pos, CommentErrorCallback listener) {
        if (PatchProxy.proxy(new Object[]{replyId, new Integer(pos), listener}, this, changeQuickRedirect, false, 5931).isSupported) {
            return;
        }
        ItemApi api = BCYCaller.getService(ItemApi.class);
        if (api == null) {
            return;
        }
        BCYCaller.call(api.getCommentList(SimpleParamsRequest.create().addParams("item_id", itemId)
                        .addParams("reply_id", replyId)
                        .addParams("p",pos)
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
        ),(result -> onCommentListResult(listener,result)));
    }

    /**
     * Routes exactly as onSingleReplyResult does: success to onErrorMessage, failure to
     * onNetError.
     */
    private static void onCommentListResult(CommentErrorCallback listener, BCYResult result) {
        if (PatchProxy.proxy(new Object[]{listener, result}, null, changeQuickRedirect, true, 5927).isSupported) {
            return;
        }
        if (result.isSuccess()) {
            listener.onErrorMessage((String) result.getResponse());
        } else {
            listener.onNetError(result.getNetError());
        }
    }

    /**
     * The item id comes in as a parameter, and commentId is sent under the reply_id key.
     */
    public static void deleteComment2(String itemId, String commentId, CommentErrorCallback listener) {
        if (PatchProxy.proxy(new Object[]{itemId, commentId, listener}, null, changeQuickRedirect, true, 5923).isSupported) {
            return;
        }
        ItemApi api = BCYCaller.getService(ItemApi.class);
        BCYCaller.call(api.deleteComment(SimpleParamsRequest.create().addParams("item_id", itemId).addParams("reply_id", commentId)
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
        ), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(String data) {
                handleResult(data);
            }

            // Passes the server's data string straight to onErrorMessage; onDataResult only
            // delegates here.
            public void handleResult(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5919).isSupported) {
                    return;
                }
                listener.onErrorMessage(data);
            }

            // Runs the superclass handling first, then notifies listener, then shows error.message
            // as a toast.
            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 5918).isSupported) {
                    return;
                }
                super.onDataError(error);
                listener.onNetError(error);
                MyToast.show(error.message);
            }
        });
    }

    /**
     * Deletes a reply under a comment of this helper's item: replyId goes out as reply_id and
     * commentId as comment_id.
     */
    public void deleteReplyComment(String replyId, String commentId, CommentErrorCallback listener) {
        if (PatchProxy.proxy(new Object[]{replyId, commentId, listener}, this, changeQuickRedirect, false, 5925).isSupported) {
            return;
        }
        ItemApi api = BCYCaller.getService(ItemApi.class);
        if (api == null) {
            return;
        }
        BCYCaller.call(api.deleteReplyComment(SimpleParamsRequest.create().addParams("item_id", itemId)
                        .addParams("reply_id", replyId)
                        .addParams("comment_id", commentId)
                        .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())
        ), new BCYDataCallback<String>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(String data) {
                handleResult(data);
            }

            public void handleResult(String data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 5921).isSupported) {
                    return;
                }
                listener.onErrorMessage(data);
            }

            // Notifies listener, then shows error.message as a toast using the helper's stored
            // context.
            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 5920).isSupported) {
                    return;
                }
                listener.onNetError(error);
                MyToast.show(context,error.message);
            }
        });
    }

    /**
     * Walks the list depth-first: each comment is parsed, then its nested comments, before the
     * next sibling. The top-level list must be non-null; nested null lists are skipped.
     */
    public static void parseCommentList(List<DetailComment> replys){
        if(PatchProxy.proxy(new Object[]{replys}, null, changeQuickRedirect, true, 5922).isSupported) {
            return;
        }
        for (int i = 0; i < replys.size(); i++) {
            DetailComment comment = replys.get(i);
            parseComment(comment);
            if(comment.getComments() != null){
                parseCommentList(comment.getComments());
            }
        }
    }

    /**
     * Classifies one comment by its content and extracts the reply target, changing the comment in
     * place. The content must be non-null, since contains is called on it directly.
     */
    public static void parseComment(DetailComment comment){
        if(PatchProxy.proxy(new Object[]{comment}, null, changeQuickRedirect, true, 5924).isSupported) {
            return;
        }
        String contentStr = comment.getContent();
        if (contentStr.contains("[reply]")) {
            comment.setType(2);//回复的回复
            // Example: content "[reply]Tom:[/reply]hello" gives group 1 "Tom:", the text after the
            // tag up to and including the first colon.
            String reg = "\\[reply\\](.*?:)";
            Pattern pat = Pattern.compile(reg);
            Matcher mat = pat.matcher(comment.getContent());//获得@的内容

            // If several tags match, each find overwrites the reply content, so only the last
            // match is kept.
            while (mat.find()) {
                comment.setReplyCotent(mat.group(1));
            }

            // Replaces each tag and its text through the closing tag with one space; the example
            // becomes " hello".
            reg = "\\[reply\\](.*?)((\\[/reply\\])+?)";
            contentStr = contentStr.replaceAll(reg, " ");//去除ubb
            comment.setContent(contentStr);
        } else {//回复
            comment.setType(1);
            // Example: "回复 @Ann:thanks" matches with group 0 "回复 @Ann:" and group 1 "Ann".
            String reg = "回复 @(.*?):";
            Pattern pat = Pattern.compile(reg);
            Matcher mat = pat.matcher(comment.getContent());//获得@的内容

            while (mat.find()) {
                // Pattern.quote makes the matched text literal, so characters in the name such as
                // dots or brackets are not read as regex. The example gives reply content "thanks"
                // and replyed name "Ann"; the content itself is left unchanged in this branch.
                reg = Pattern.quote(mat.group(0));
                comment.setReplyCotent(contentStr.replaceAll(reg, ""));
                applyReplyedName(comment, mat.group(1));
            }
        }
    }

    private static void applyReplyedName(DetailComment comment, String group) {
        if (PatchProxy.proxy(new Object[]{comment, group}, null, changeQuickRedirect, true, 5930).isSupported) {
            return;
        }
        // Trimming means "回复 @ Ann :" still stores "Ann".
        comment.setReplyedName(group.trim());
    }

    /**
     * Like parseComment but without recursion or name extraction: the reply content becomes an
     * HTML font-tagged mention label instead of raw text. A null list is ignored.
     */
    public static void formatReplyContents(List<DetailComment> comments) {
        if (PatchProxy.proxy(new Object[]{comments}, null, changeQuickRedirect, true, 5926).isSupported) {
            return;
        }
        if (comments == null) {
            return;
        }

        String content;
        // For the name "Ann" this format yields <font color='#244FB3'>Ann</font> followed by a
        // full-width colon.
        String colorContent = "<font color='#244FB3'>%s</font>：";
        for (int i = 0; i < comments.size(); i++) {
            content = comments.get(i).getContent();
            DetailComment comment = comments.get(i);
            if (content.contains("[reply]")) {
                comment.setType(2);//回复的回复

                // Example: "[reply]回复 @Ann:[/reply]hi" captures "Ann", the text between the first
                // @ after the tag and the next colon; the content then becomes " hi".
                String reg = "\\[reply\\].*?@(.*?):";
                Pattern pat = Pattern.compile(reg);
                Matcher mat = pat.matcher(comment.getContent());//获得@的内容

                while (mat.find()) {
                    comment.setReplyCotent(String.format(colorContent, mat.group(1)));
                }

                reg = "\\[reply\\](.*?)((\\[/reply\\])+?)";
                content = content.replaceAll(reg, " ");//去除ubb
                comment.setContent(content);
            } else {//回复
                comment.setType(1);
                comment.setContent(content);
            }
        }
    }
}
