/*
 * Declares the contracts for a step-based publishing flow, split into view and presenter
 * interfaces plus a JavaScript bridge. A view of type PublishView<D> is created, bound and given
 * data of type D, while a PublishPresenter<D> exposes that data and reports through a
 * RequestCallback2<D>. The step presenters link to their views through bindView, and each step
 * view links back through setPresenter. The generic bounds fix which presenter kind each view
 * accepts; for example, a team selection view requires a DraftStepPresenter.
 */
package com.garnomex.biz.publish.component.contract;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garnomex.biz.publish.component.callback.RequestCallback2;
import com.garnomex.biz.publish.component.model.PublishArguments;
import com.garnomex.commonbiz.model.PostItem;
import com.garnomex.commonbiz.model.Team;
import com.garnomex.commonbiz.model.collection.CollectionDetail;
import com.garnomex.commonbiz.model.publish.PhotoModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public interface PublishContract {
    /**
     * Works with JSON and string callback names, so validate can fail with a JSONException that
     * callers must handle.
     */
    interface PublishJsBridge {

        void sendEvent(String eventName);

        void sendJson(JSONObject jsonObject);

        void setEnabled(boolean enabled);

        void setMaxLength(int maxLength);

        void setHint(String hint);

        void setVisible(boolean visible);

        /**
         * Unlike sendEvent, this also takes a callback name and a params string, so a reply can be
         * routed back to one specific callback.
         */
        void sendEventFull(String eventName, String cb, String params);

        void setCallback2(String callback2);

        void validate() throws JSONException;
    }


    /**
     * T is the data type passed to setData, and it must match the D of the presenter that drives
     * this view.
     */
    interface PublishView<T> {

        View createView(ViewGroup parent, boolean attachToRoot);

        void onBind();

        void setProgress(int progress);

        void setData(T data);

        void onShow();

        void onHide();

        void onDestroy();
    }

    /**
     * The callback is typed by the same T that getData returns, so a result reported through the
     * callback has the same type as the data the presenter holds.
     */
    interface PublishPresenter<T> {
        T getData();

        void setCallback(RequestCallback2<T> callback);

        void start();

        void finish();
    }

    interface ContentStepPresenter<T extends PublishView<D>, D> extends PublishPresenter<D> {

        void showStep(int step);

        void bindView(T view);

        PublishArguments getArguments();

        List<PhotoModel> getPhotos();
    }

    interface PhotoStepPresenter<T extends PublishView<D>, D> extends PublishPresenter<D> {

        void setStep(int step);

        void bindView(T view);

        void setPost(PostItem postItem);

        void setPhotos(List<PhotoModel> photos);

        List<PhotoModel> getPhotos();

        void submit();

        PublishArguments getArguments();
    }

    /**
     * The presenter bound is the raw PublishPresenter, so any presenter fits and its data type is
     * not checked against D.
     */
    interface TextStepView<T extends PublishPresenter, D> extends PublishView<D> {
        void setPresenter(T presenter);

        void insertText(String text);

        boolean isValid();
    }


    /**
     * The presenter must be a DraftStepPresenter, which gives this view access to setPost,
     * setPhotos and save.
     */
    interface TeamSelectView<T extends DraftStepPresenter, D> extends PublishView<D> {

        void setPresenter(T presenter);

        void setPost(PostItem post);

        void insertText(String text);

        void setTeams(List<Team> teams);

        void addTeams(List<Team> teams);

        boolean isSelectable();

        void refresh();

        void selectFirst();
    }

    interface TagStepPresenter<T extends PublishView<D>, D> extends PublishPresenter<D> {
        void bindView(T view);

        void addTag(String tag);

        void addTagPair(String cp, String tag);

        void clearTags();

        void saveTags();

        void refreshTags();

        void loadTags();

        void showTags();
    }

    interface ImageStepPresenter<T extends PublishView<D>, D> extends PublishPresenter<D> {

        void setStep(int step);

        void bindView(T view);

        void setPhotos(List<PhotoModel> photos);

        List<PhotoModel> getPhotos();

        PublishArguments getArguments();
    }

    interface CollectionSelectView<T extends PublishPresenter, D> extends PublishView<D> {


        void setPresenter(T presenter);

        void setPost(PostItem post);

        void setCollection(CollectionDetail collection);

        void insertText(String text);
    }

    /**
     * The presenter must be a TagStepPresenter, so results handed in through dispatchCallback or
     * onActivityResult can be passed on to addTag or saveTags.
     */
    interface JsCallbackView<T extends TagStepPresenter, D> extends PublishView<D> {

        void setPresenter(T presenter);

        /**
         * It declares JSONException, so the data string is expected to be parsed as JSON and a
         * malformed string will surface to the caller.
         */
        void dispatchCallback(String callback, String data) throws JSONException;

        void dispatchEvent(String event, JSONObject data);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void showPage();

        void hidePage();

        void reloadPage();
    }

    /**
     * setTitleEnabled takes the title and its enabled state together, so a single call updates
     * both.
     */
    interface DraftStepPresenter<T extends PublishView<D>, D> extends PublishPresenter<D> {

        void setStep(int step);

        void bindView(T view);

        void setPost(PostItem post);

        void setTitleEnabled(String title, boolean enable);

        void setPhotos(List<PhotoModel> photos);

        List<PhotoModel> getPhotos();

        void save();

        PublishArguments getArguments();
    }

    interface CollectionStepView<T extends PublishPresenter, D> extends PublishView<D> {

        void setPresenter(T presenter);

        void setPost(PostItem post);

        void setCollection(CollectionDetail collection);

        void insertText(String text);

        boolean isValid();

        void refresh();

        void reset();
    }
}
