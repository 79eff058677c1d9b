/*
 * Shows four groups of recommended users, each backed by a MineInfo list, a uid-to-state map, a
 * row of avatar views, a status TextView used as a one-key button and an all-selected flag.
 * onCreate creates the request queue and views, then sends four recommendation requests through
 * HttpActionHelper, each with its own success and error listener that receives this activity. The
 * populate methods rebuild a group's row from its list and refresh its button, while a tap on a
 * status view follows or unfollows the whole group by updating its ticks, list and map together.
 * The next-step button merges the four maps into one JSON object. It then either opens
 * MainActivity at once when the object is empty, or posts the object with the user's token while a
 * full-screen progress popup is shown.
 */
package com.calvito.bcywebview.biz.apprecommend;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.calvito.bcywebview.R;
import com.calvito.bcywebview.api.ApiPaths;
import com.garnomex.commonbiz.widget.activity.BaseActivity;
import com.garnomex.app.BaseApplication;
import com.calvito.bcywebview.base.helper.user.UserManager;
import com.garnomex.design.toast.MyToast;
import com.garnomex.biz.stage.main.MainActivity;
import com.calvito.bcywebview.utils.intent.IntentUtils;
import com.calvito.bcywebview.utils.http.HttpActionHelper;
import com.calvito.bcywebview.utils.http.HttpParam;
import com.calvito.bcywebview.utils.http.HttpRequest;
import com.calvito.bcywebview.utils.http.HttpUtils;
import com.calvito.bcywebview.utils.http.RequestQueueProvider;
import com.garnomex.lib.base.sp.SPHelper;
import com.garnomex.imageloader.XImageLoader;
import com.calvito.bcywebview.utils.string.StringUtils;

import de.greenrobot.daoexample.model.MineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * App推荐：推荐关注的角色，Cos，画手，写手
 *
 */
public class RecommendPersonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The body is empty, so the back key does nothing on this screen; it is left through the
     * next-step paths in onClick, which finish the activity.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Inflated root of the layout; showProgressPopup anchors its popup on it.
     */
    private View rootView;
    /**
     * Set in initData from RequestQueueProvider and used by the four load calls and the submit
     * request, so initData has to run before any of them.
     */
    private RequestQueue requestQueue;
    /**
     * Shared loader from XImageLoader.getInstance(); the populate methods use it for every avatar.
     */
    private XImageLoader imageLoader;//图片加载器
    /**
     * Rows rebuilt by the populate methods; the one-key toggles in onClick walk their children and
     * expect each child to contain an iv_selected view.
     */
    private LinearLayout personLayout,cosLayout,drawerLayout,writerLayout;//层布局，内容
    /**
     * Each list holds one group's users. Only a followstate of exactly "unfollow" counts as
     * unchecked in the populate and update methods; any other value shows as followed.
     */
    List<MineInfo> cosList =new ArrayList<>();//Cos数据
    List<MineInfo> personList=new ArrayList<>();//人物数据
    List<MineInfo> drawerList=new ArrayList<>();//背景画手数据
    List<MineInfo> writerList=new ArrayList<>();//文笔瘾数据
    /**
     * Each status view is also its group's one-key button; its text is either all_focus or
     * all_cancel.
     */
    TextView personStatusView,cosStatusView,drawerStatusView,writerStatusView;//一键关注的概况,按钮，tv
    /**
     * Example: a list with one "unfollow" entry leaves the flag true, so the next tap follows
     * everyone and sets it to false.
     */
    boolean personAllSelected=true,cosAllSelected=true,drawerAllSelected=true,writerAllSelected=true;//true时按钮为一键关注，false时为一键取消
    /**
     * Created anew by showProgressPopup on each submit; the three fields below point into that
     * popup's content.
     */
    PopupWindow popupWindow;//提交时的等待进度条提示
    ProgressBar progressBar;
    ImageView doneImage;
    TextView descText;
    /**
     * Values are "follow" or "unfollow". On submit the four maps are merged in writer, cos,
     * drawer, person order, so a uid present in two maps keeps the value from the later one.
     */
    Map<String,String> writerFollowMap=new HashMap<String, String>();//保存uid和关注状态
    Map<String,String> cosFollowMap=new HashMap<String, String>();
    Map<String,String> drawerFollowMap=new HashMap<String, String>();
    Map<String,String> personFollowMap=new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView= View.inflate(this, R.layout.activity_recommed_person,null);
        setContentView(rootView);
        // Must come before the load calls because it creates the requestQueue they pass to
        // HttpActionHelper.
        initData();//数据
        initListeners();
        // Looks up the rows and status views that the populate and update methods write to.
        initViews();//初始化试图的添加
        initTitleBar();
        //加载各类推荐用户
        loadCosers();
        // The four requests are independent, so the groups may fill in any order; each populate
        // method rebuilds only its own row and button.
        loadEditors();
        loadIllusts();
        loadWriters();
    }

    /**
     * 通过网络请求文笔瘾推荐数据
     */
    private void loadWriters() {
        // Both listeners receive this activity, and "writer" is passed as the category of users to
        // request.
        WriterSuccessListener writerSuccessListener=new WriterSuccessListener(this);
        WriterErrorListener writerErrorListener=new WriterErrorListener(this);
        HttpActionHelper.getRecommendUsers(this,requestQueue,writerSuccessListener,writerErrorListener ,"writer");

    }
    /**
     * 通过网络请求背景画手推荐数据
     */
    private void loadIllusts() {
        // Same pattern as loadWriters, with "illust" as the category.
        IllustSuccessListener illustSuccessListener=new IllustSuccessListener(this);
        IllustErrorListener illustErrorListener=new IllustErrorListener(this);
        HttpActionHelper.getRecommendUsers(this,requestQueue,illustSuccessListener,illustErrorListener ,"illust");



    }
    /**
     * 通过网络请求editor类型的推荐数据
     */
    private void loadEditors() {
        // Same pattern, with "editor" as the category.
        EditorSuccessListener editorSuccessListener=new EditorSuccessListener(this);
        EditorErrorListener editorErrorListener=new EditorErrorListener(this);
        HttpActionHelper.getRecommendUsers(this,requestQueue,editorSuccessListener,editorErrorListener ,"editor");
    }
    /**
     * 通过网络请求Cos推荐数据
     */
    private void loadCosers() {
        // Same pattern, with "coser" as the category.
        CoserSuccessListener coserSuccessListener=new CoserSuccessListener(this);
        CoserErrorListener coserErrorListener=new CoserErrorListener(this);
        HttpActionHelper.getRecommendUsers(this,requestQueue,coserSuccessListener,coserErrorListener ,"coser");

    }

    /**
     * 填充网络请求成功的文笔瘾数据
     */
    final void populateWriters(){
        // The button is computed from writerList before any row is drawn; an empty list yields
        // all_cancel and writerAllSelected false.
        updateWriterButton();//首要需要把一键关注控件更新一下
        // Clearing first keeps a repeated call from stacking duplicate rows.
        writerLayout.removeAllViews();//要把之前的清空，再添加
        for(int i=0;i<writerList.size();i++){
            MineInfo info=writerList.get(i);
            View mineInco=View.inflate(this,R.layout.recommend_person_item,null);
            ImageView head=(ImageView) mineInco.findViewById(R.id.civ_head);//头像
            TextView name=(TextView) mineInco.findViewById(R.id.tv_name);//名字
            ImageView isSelected=(ImageView) mineInco.findViewById(R.id.iv_selected);//是否以关注
            // Only the exact string "unfollow" hides the tick; any other value shows it.
            if(StringUtils.isEqual(info.getFollowstate(), "unfollow")){
                //未关注的不显示勾选
                isSelected.setVisibility(View.INVISIBLE);
            }else{
                isSelected.setVisibility(View.VISIBLE);
            }
            // The avatar listener and the tick listener are given the same tick view and MineInfo,
            // so both refer to the same row.
            head.setOnClickListener(new WriterAvatarListener(this,isSelected,info));//点击修改是否关注状态
            isSelected.setOnClickListener(new WriterCheckListener(this,isSelected,info));//点击修改是否关注的id的状态
            // Every row uses the shared imageOptions from BaseApplication.
            imageLoader.displayImage(info.getAvatar(), head, BaseApplication.imageOptions);//加载头像
            name.setText(info.getUname());
            writerLayout.addView(mineInco);//添加个人的view
        }
    }
    /**
     * 填充网络请求成功的背景画手数据
     */
    final void populateDrawers(){
        // Same steps as populateWriters, driven by drawerList and drawerLayout.
        updateDrawerButton();//首要需要把一键关注控件更新一下
        drawerLayout.removeAllViews();//要把之前的清空，再添加
        for(int i=0;i<drawerList.size();i++){
            MineInfo info=drawerList.get(i);
            View mineInco=View.inflate(this,R.layout.recommend_person_item,null);
            ImageView head=(ImageView) mineInco.findViewById(R.id.civ_head);
            TextView name=(TextView) mineInco.findViewById(R.id.tv_name);
            ImageView isSelected=(ImageView) mineInco.findViewById(R.id.iv_selected);//是否以关注
            // Same visibility rule as the writer row.
            if(StringUtils.isEqual(info.getFollowstate(), "unfollow")){
                //未关注的不显示勾选
                isSelected.setVisibility(View.INVISIBLE);
            }else{
                isSelected.setVisibility(View.VISIBLE);
            }
            // Drawer-specific listeners, again sharing the row's tick view and MineInfo.
            head.setOnClickListener(new DrawerAvatarListener(this,isSelected,info));
            isSelected.setOnClickListener(new DrawerCheckListener(this,isSelected,info));
            imageLoader.displayImage(info.getAvatar(), head, BaseApplication.imageOptions);
            name.setText(info.getUname());
            drawerLayout.addView(mineInco);
        }
    }
    /**
     * 填充网络请求成功的COS数据
     */
    final void populateCosers(){
        // Same steps as populateWriters, driven by cosList and cosLayout.
        updateCosButton();//首要需要把一键关注控件更新一下
        cosLayout.removeAllViews();//要把之前的清空，再添加
        for(int i=0;i<cosList.size();i++){
            MineInfo info=cosList.get(i);
            View mineInco=View.inflate(this,R.layout.recommend_person_item,null);
            ImageView head=(ImageView) mineInco.findViewById(R.id.civ_head);//头像
            TextView name=(TextView) mineInco.findViewById(R.id.tv_name);//名字
            ImageView isSelected=(ImageView) mineInco.findViewById(R.id.iv_selected);//是否以关注
            if(StringUtils.isEqual(info.getFollowstate(), "unfollow")){
                //未关注的不显示勾选
                isSelected.setVisibility(View.INVISIBLE);
            }else{
                isSelected.setVisibility(View.VISIBLE);
            }
            // Both listeners hold this row's tick view and MineInfo.
            head.setOnClickListener(new CosAvatarListener(this,isSelected,info));//点击头像改变关注状态
            isSelected.setOnClickListener(new CosCheckListener(this,isSelected,info));//点击关注修改点击关注的状态
            imageLoader.displayImage(info.getAvatar(), head, BaseApplication.imageOptions);//加载头像
            name.setText(info.getUname());
            cosLayout.addView(mineInco);//添加个人的view
        }
    }
    /**
     * 填充网络请求成功的角色数据
     */
    final void populatePersons(){
        //角色默认全部关注
        markPersonsFollowed();
        // markPersonsFollowed has just set every state to "follow", so this always ends with
        // all_cancel and personAllSelected false, whatever states the server sent.
        updatePersonButton();//首要需要把一键关注控件更新一下
        // Clearing first keeps a repeated call from stacking duplicate rows.
        personLayout.removeAllViews();//要把之前的清空，再添加
        for(int i=0;i<personList.size();i++){
            MineInfo info=personList.get(i);
            View mineInco=View.inflate(this,R.layout.recommend_person_item,null);
            ImageView head=(ImageView) mineInco.findViewById(R.id.civ_head);//头像
            TextView name=(TextView) mineInco.findViewById(R.id.tv_name);//名字
            ImageView isSelected=(ImageView) mineInco.findViewById(R.id.iv_selected);
            // After markPersonsFollowed no entry is "unfollow", so every tick starts visible.
            if(StringUtils.isEqual(info.getFollowstate(), "unfollow")){
                //未关注的不显示勾选
                isSelected.setVisibility(View.INVISIBLE);
            }else{
                isSelected.setVisibility(View.VISIBLE);
            }
            head.setOnClickListener(new PersonAvatarListener(this,isSelected,info));
            isSelected.setOnClickListener(new PersonCheckListener(this,isSelected,info));
            imageLoader.displayImage(info.getAvatar(), head, BaseApplication.imageOptions);
            name.setText(info.getUname());
            personLayout.addView(mineInco);
        }
    }

    /**
     * 角色默认全部关注，并记录到关注的map中
     */
    private void markPersonsFollowed() {
        // Example: uids a and b give personFollowMap {a: follow, b: follow}, so a submit that
        // never touches this group still follows both.
        for(int i=0;i<personList.size();i++){
            personList.get(i).setFollowstate("follow");
            // A repeated uid overwrites its entry, so the map can hold fewer entries than the
            // list.
            personFollowMap.put(personList.get(i).getUid(), "follow");
        }
    }
    /**
     * 人物数据是否关注状态的判断，并且更新button
     */
    final void updatePersonButton(){
        // Starts true and is cleared by any "unfollow" entry. The loop does not break, so it
        // rewrites the same text once per such entry. Example: states [follow, unfollow, follow]
        // give all_focus with the flag true; all "follow" or an empty list give all_cancel with
        // the flag false.
        boolean breakBool=true;//是否全部已关注
        for(int i=0;i<personList.size();i++){
            //如果有未关注的，显示一键关注
            if(StringUtils.isEqual(personList.get(i).getFollowstate(), "unfollow")){
                personStatusView.setText(getString(R.string.all_focus));
                personAllSelected=true;
                breakBool=false;
            }
        }
        //如果全部已关注，显示一键取消
        if(breakBool){
            personStatusView.setText(getString(R.string.all_cancel));
            personAllSelected=false;
        }
    }
    /**
     * Cos的数据是否关注状态的判断，并且更新button
     */
    final void updateCosButton(){
        // Same rule as updatePersonButton, applied to cosList.
        boolean breakBool=true;
        for(int i=0;i<cosList.size();i++){
            if(StringUtils.isEqual(cosList.get(i).getFollowstate(), "unfollow")){
                cosStatusView.setText(getString(R.string.all_focus));
                cosAllSelected=true;
                breakBool=false;
            }
        }
        if(breakBool){
            cosStatusView.setText(getString(R.string.all_cancel));
            cosAllSelected=false;
        }
    }
    /**
     * Drawer的数据是否关注状态的判断，并且更新button
     */
    final void updateDrawerButton(){
        // Same rule as updatePersonButton, applied to drawerList.
        boolean breakBool=true;
        for(int i=0;i<drawerList.size();i++){
            if(StringUtils.isEqual(drawerList.get(i).getFollowstate(), "unfollow")){
                drawerStatusView.setText(getString(R.string.all_focus));
                drawerAllSelected=true;
                breakBool=false;
            }
        }
        if(breakBool){
            drawerStatusView.setText(getString(R.string.all_cancel));
            drawerAllSelected=false;
        }
    }
    /**
     * Write的数据是否关注状态的判断，并且更新button
     */
    final void updateWriterButton(){
        // Same rule as updatePersonButton, applied to writerList.
        boolean breakBool=true;
        for(int i=0;i<writerList.size();i++){
            if(StringUtils.isEqual(writerList.get(i).getFollowstate(), "unfollow")){
                writerStatusView.setText(getString(R.string.all_focus));
                writerAllSelected=true;
                breakBool=false;
            }
        }
        if(breakBool){
            writerStatusView.setText(getString(R.string.all_cancel));
            writerAllSelected=false;
        }
    }

    /**
     * 在这里初始化控件
     */
    protected void initViews() {
        // Runs after setContentView, so these ids must exist in activity_recommed_person.
        personLayout=(LinearLayout) findViewById(R.id.ll_person);
        cosLayout=(LinearLayout) findViewById(R.id.ll_cos);
        drawerLayout=(LinearLayout) findViewById(R.id.ll_drawer);
        writerLayout=(LinearLayout) findViewById(R.id.ll_writer);
        // Handled by the tv_next_step case in onClick, which builds and sends the follow data.
        View submit=findViewById(R.id.tv_next_step);//提交点击
        submit.setOnClickListener(this);

        // The title is set here directly; initTitleBar and setTitleText are empty.
        TextView titleText= (TextView) findViewById(R.id.tv_title_sencond);
        titleText.setText(getString(R.string.recommend_play));
        personStatusView=(TextView) findViewById(R.id.tv_person_status);
        cosStatusView=(TextView) findViewById(R.id.tv_cos_status);
        drawerStatusView=(TextView) findViewById(R.id.tv_drawer_status);
        writerStatusView=(TextView) findViewById(R.id.tv_writer_status);

        //一键关注的监听器
        personStatusView.setOnClickListener(this);
        // All four status views share onClick, which tells them apart by view id.
        cosStatusView.setOnClickListener(this);
        drawerStatusView.setOnClickListener(this);
        writerStatusView.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Called from onCreate before any request is queued.
        requestQueue= RequestQueueProvider.getQueue(this);
        imageLoader=XImageLoader.getInstance();
    }

    /**
     * The body is empty, but onCreate still calls it between initData and initViews.
     */
    protected void initListeners() {
    }

    protected void initExtras() {

    }

   /**
    * The body is empty; onCreate calls it after initViews, so it leaves the title set there
    * unchanged.
    */
   @Override
   protected void initTitleBar() {

   }

    protected void initStatus() {

    }

    /**
     * The body is empty and ignores its argument.
     */
    protected void setTitleText(String title) {

    }

    /**
     * Returns whatever BaseActivity provides.
     */
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Adds nothing to the base lifecycle; onPause below is the same.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 1.一键关注的切换
     * 2.提交关注的数据
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next_step:
                final List<HttpParam> param=new ArrayList<HttpParam>();//请求的参数
                // The current user's token, sent as the token parameter of the follow request.
                String token = UserManager.getUser(RecommendPersonActivity.this).getToken();
                param.add(new HttpParam("token", token));
                JSONObject json=new JSONObject();
                //把要关注的id放进去，用json保存。传到给服务器
                Iterator<Map.Entry<String, String>> itWriter = writerFollowMap.entrySet().iterator();
                // HashMap iteration order is unspecified, and JSONObject.put replaces an existing
                // key, so order only matters for a uid found in several maps.
                Iterator<Map.Entry<String, String>> itCos = cosFollowMap.entrySet().iterator();
                Iterator<Map.Entry<String, String>> itdrawer = drawerFollowMap.entrySet().iterator();
                Iterator<Map.Entry<String, String>> itperson = personFollowMap.entrySet().iterator();
                //作家
                while (itWriter.hasNext()) {
                    // Each entry becomes one "uid": state pair in the merged object.
                    Map.Entry<String, String> entry = itWriter.next();
                    String writerOid = entry.getKey();
                    String writerState = entry.getValue();
                    try {
                        //添加的map是String类型，键值对是“uid”：'follow'的形式
                        json.put(writerOid, writerState);
                    }catch (Exception e){
                        // If put fails, for instance on a null uid key, the trace is printed, the
                        // activity finishes, MainActivity opens and bcy_showrecommend is stored as
                        // true. The loop then moves on to the next entry.
                        e.printStackTrace();
                        finish();
                        IntentUtils.startActivity(this, MainActivity.class);
                        SPHelper.putBoolean(this, "bcy_showrecommend", true);
                    }
                }
                //coser
                while(itCos.hasNext()){
                    Map.Entry<String, String> entry = itCos.next();
                    String cosOid = entry.getKey();
                    String cosState = entry.getValue();
                    try {
                        json.put(cosOid, cosState);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The cos, drawer and person loops also show the network-error toast on
                        // this path; the writer loop does not.
                        MyToast.show(RecommendPersonActivity.this, getResources().getString(R.string.bcy_net_error));
                        IntentUtils.startActivity(this, MainActivity.class);
                        finish();
                        SPHelper.putBoolean(this, "bcy_showrecommend", true);
                    }
                }


                while(itdrawer.hasNext()){
                    // Drawer entries are merged the same way, reusing the cos loop's local names.
                    Map.Entry<String, String> entry = itdrawer.next();
                    String cosOid = entry.getKey();
                    String cosState = entry.getValue();
                    try {
                        json.put(cosOid, cosState);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.show(RecommendPersonActivity.this, getResources().getString(R.string.bcy_net_error));
                        IntentUtils.startActivity(this, MainActivity.class);
                        finish();

                        SPHelper.putBoolean(this, "bcy_showrecommend", true);
                    }
                }


                while(itperson.hasNext()){
                    // Person entries are merged last, so their values win on any uid shared with
                    // another group.
                    Map.Entry<String, String> entry = itperson.next();
                    String cosOid = entry.getKey();
                    String cosState = entry.getValue();
                    try {
                        json.put(cosOid, cosState);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MyToast.show(RecommendPersonActivity.this, getResources().getString(R.string.bcy_net_error));
                        IntentUtils.startActivity(this, MainActivity.class);
                        finish();
                        SPHelper.putBoolean(this, "bcy_showrecommend", true);
                    }
                }


                // The object is empty only when all four maps are empty. Entries set to "unfollow"
                // still count, so after a one-key cancel a request is sent, e.g.
                // {"u1":"unfollow"}.
                if(json.length() <= 0){
                    //什么都不关注，直接进入首页
                    finish();
                    IntentUtils.startActivity(this, MainActivity.class);
                    SPHelper.putBoolean(this, "bcy_showrecommend", true);
                }else{

                    // Shown before the request is queued, so it covers the screen while the POST
                    // is pending.
                    showProgressPopup();//提交的进度条等待
                    // Example value: {"u1":"follow","u2":"unfollow"} built from the merged maps.
                    param.add(new HttpParam("data", json.toString()));//关注的用户id
                    // Turns the token and data params into the form map sent with the POST.
                    final HashMap<String, String> map=HttpUtils.toParamMap(param);
                    String url_preffix = ApiPaths.followUsers();
                    // The API base joined with the path returned by ApiPaths.followUsers().
                    String url="https://api.app.example/api/"+url_preffix;
                    SubmitSuccessListener submitSuccessListener=new SubmitSuccessListener(this);
                    SubmitErrorListener submitErrorListener=new SubmitErrorListener(this);
                    // Both listeners receive this activity and handle the server's answer.
                    HttpRequest strRequest=new HttpRequest(Request.Method.POST, url, map, submitSuccessListener, submitErrorListener);
                requestQueue.add(strRequest);
                }

                break;
            // The next four cases are the one-key toggles, one per group.
            case R.id.tv_person_status:
            /** 角色的一键关注/一键取消 */
                int personAvatarsNum = personLayout.getChildCount();//已添加的个人view数目
                // When true, every tick is shown and every user set to follow; otherwise all are
                // cleared. The button text and flag then flip.
                if(personAllSelected){
                    //如果是一键关注\一键取消
                    for(int i=0;i<personAvatarsNum;i++){
                        // Ticks are changed through the row views and states through the list and
                        // map, so all three stay in step.
                        ImageView isSelected=(ImageView) personLayout.getChildAt(i).findViewById(R.id.iv_selected);
                        isSelected.setVisibility(View.VISIBLE);
                    }
                    for(int i=0;i<personList.size();i++){
                        // Every uid in the list is written, so after any toggle the group's full
                        // list is submitted.
                        personFollowMap.put(personList.get(i).getUid(), "follow");//关注的角色的id放进去
                        personList.get(i).setFollowstate("follow");//关注的角色的id放进去
                    }
                    personStatusView.setText(getString(R.string.all_cancel));//一键取消的button的值
                    personAllSelected=false;
                }else{
                    // Mirror of the follow branch, using INVISIBLE and "unfollow".
                    for(int i=0;i<personAvatarsNum;i++){
                        ImageView isSelected=(ImageView) personLayout.getChildAt(i).findViewById(R.id.iv_selected);
                        isSelected.setVisibility(View.INVISIBLE);
                    }
                    for(int i=0;i<personList.size();i++){
                        personFollowMap.put(personList.get(i).getUid(), "unfollow");
                        personList.get(i).setFollowstate("unfollow");
                    }
                    personStatusView.setText(getString(R.string.all_focus));//变成一键关注
                    personAllSelected=true;
                }
                break;
            // Same toggle as the person case, on the cos row, list, map and flag.
            case R.id.tv_cos_status:
                /** Cos的一键关注/一键取消 */
                int cosAvatarsNum = cosLayout.getChildCount();
                // Example: with two cos users, one followed, the flag is true, so a tap ticks
                // both, maps both uids to follow and shows all_cancel; a second tap maps both to
                // unfollow and shows all_focus.
                if(cosAllSelected){
                    //如果是一键关注\一键取消
                    for(int i=0;i<cosAvatarsNum;i++){
                        ImageView isSelected=(ImageView) cosLayout.getChildAt(i).findViewById(R.id.iv_selected);
                        isSelected.setVisibility(View.VISIBLE);
                    }
                    for(int i=0;i<cosList.size();i++){
                        cosFollowMap.put(cosList.get(i).getUid(), "follow");//关注的角色的id放进去
                        cosList.get(i).setFollowstate("follow");//关注的角色的id放进去
                    }
                    cosStatusView.setText(getString(R.string.all_cancel));//一键取消的button的值
                    cosAllSelected=false;
                }else{
                    for(int i=0;i<cosAvatarsNum;i++){
                        ImageView isSelected=(ImageView) cosLayout.getChildAt(i).findViewById(R.id.iv_selected);
                        isSelected.setVisibility(View.INVISIBLE);
                    }
                    for(int i=0;i<cosList.size();i++){
                        cosFollowMap.put(cosList.get(i).getUid(), "unfollow");
                        cosList.get(i).setFollowstate("unfollow");

                    }
                    cosStatusView.setText(getString(R.string.all_focus));
                    cosAllSelected=true;
                }
                break;
            // Same toggle, on the drawer row, list, map and flag.
            case R.id.tv_drawer_status:
                /** 背景画手的一键关注/一键取消 */
                int drawerAvatarsNum = drawerLayout.getChildCount();//已添加的个人view数目
                if(drawerAllSelected){
                    for(int i=0;i<drawerAvatarsNum;i++){
                        ImageView isSelected=(ImageView) drawerLayout.getChildAt(i).findViewById(R.id.iv_selected);
                        isSelected.setVisibility(View.VISIBLE);
                    }
                    for(int i=0;i<drawerList.size();i++){
                        drawerFollowMap.put(drawerList.get(i).getUid(), "follow");//关注的角色的id放进去
                        drawerList.get(i).setFollowstate("follow");//关注的角色的id放进去
                    }
                    drawerStatusView.setText(getString(R.string.all_cancel));//一键取消的button的值
                    drawerAllSelected=false;
                }else{
                    for(int i=0;i<drawerAvatarsNum;i++){
                        ImageView isSelected=(ImageView) drawerLayout.getChildAt(i).findViewById(R.id.iv_selected);
                        isSelected.setVisibility(View.INVISIBLE);
                    }
                    for(int i=0;i<drawerList.size();i++){
                        drawerFollowMap.put(drawerList.get(i).getUid(), "unfollow");
                        drawerList.get(i).setFollowstate("unfollow");
                    }
                    drawerStatusView.setText(getString(R.string.all_focus));
                    drawerAllSelected=true;
                }
                break;
            // Same toggle, on the writer row, list, map and flag.
            case R.id.tv_writer_status:
                /** 文笔瘾的一键关注/一键取消 */
                int writerAvatarsNum = writerLayout.getChildCount();
                if(writerAllSelected){
                    //如果是一键关注\一键取消
                    for(int i=0;i<writerAvatarsNum;i++){
                        ImageView isSelected=(ImageView) writerLayout.getChildAt(i).findViewById(R.id.iv_selected);
                        isSelected.setVisibility(View.VISIBLE);
                    }
                    for(int i=0;i<writerList.size();i++){
                        writerFollowMap.put(writerList.get(i).getUid(), "follow");//关注的角色的id放进去
                        writerList.get(i).setFollowstate("follow");//关注的角色的id放进去
                    }
                    writerStatusView.setText(getString(R.string.all_cancel));//一键取消的button的值
                    writerAllSelected=false;
                }else{
                    for(int i=0;i<writerAvatarsNum;i++){
                        ImageView isSelected=(ImageView) writerLayout.getChildAt(i).findViewById(R.id.iv_selected);
                        isSelected.setVisibility(View.INVISIBLE);
                    }
                    for(int i=0;i<writerList.size();i++){
                        writerFollowMap.put(writerList.get(i).getUid(), "unfollow");
                        writerList.get(i).setFollowstate("unfollow");
                    }
                    writerStatusView.setText(getString(R.string.all_focus));
                    writerAllSelected=true;
                }
                break;
            // Clicks from any other id are ignored.
            default:
                break;

        }
    }

    /**
     * 进度popup的等待
     */
    private void showProgressPopup() {
        // The content is inflated without a parent; the popup supplies its own layout.
        View confirmDialog = View.inflate(this , R.layout.pop_mark_acg,null);
        // Sized to fill the window, and the last argument makes the popup focusable, so it takes
        // focus while shown.
        popupWindow=new PopupWindow(confirmDialog, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
        popupWindow.setContentView(confirmDialog);
        // These views are stored in fields, replacing any set by an earlier submit.
        progressBar=(ProgressBar) confirmDialog.findViewById(R.id.pb_ing);
        doneImage=(ImageView) confirmDialog.findViewById(R.id.iv_done);
        descText=(TextView) confirmDialog.findViewById(R.id.tv_desc);
        // Touches outside the popup do not dismiss it.
        popupWindow.setOutsideTouchable(false);
        // Placed at the top-left of rootView's window with zero offsets; with match_parent size it
        // covers the whole screen.
        popupWindow.showAtLocation(rootView, Gravity.LEFT|Gravity.TOP, 0, 0);
    }



}
