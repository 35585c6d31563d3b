/*
 * Decides whether to show a bottom-anchored version dialog. It compares update data cached under
 * fixed CacheUtils keys against the installed version from PkgUtils. checkUpdate resolves the
 * weakly held context, and checkVersion posts the work to the main thread, where automatic checks
 * are gated by a toggle, a newer version code, a network connection and a minimum interval.
 * showUpdateDialog then picks a layout state, and tapping the item row re-runs a manual check,
 * opens the download URL or just closes. The optional listener is notified only on automatic
 * checks.
 */
package com.braranor.sumebrowser.update;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.browser.oemtn.R;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.CacheUtils;
import com.braranor.commontools.utils.DensityUtils;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.commontools.utils.NetUtils;
import com.braranor.commontools.utils.PkgUtils;
import com.braranor.commontools.utils.ThirdUrlHandler;
import com.braranor.commontools.utils.URLUtils;

import java.lang.ref.WeakReference;

public class UpdateChecker {

    /**
     * Held weakly so the checker does not keep the context alive; once it has been cleared,
     * checkUpdate does nothing.
     */
    private WeakReference<Context> contextRef;
    /**
     * May be null, and every call site checks it. It is read when the posted runnable runs, so
     * clearing it before then suppresses the pending callbacks.
     */
    private UpdateListener listener;

    public interface UpdateListener{
        public void onUpdateAvailable();
        public void onNoUpdate();
    }

    public UpdateChecker(Context context) {
        contextRef = new WeakReference<>(context);
    }


    public void clearListener(){
        listener=null;
    }

    public void setListener(UpdateListener listener){
        this.listener = listener;
    }

    /**
     * isAuto and the version comparison select one of five outcomes: automatic with no update
     * (callback only, no dialog), automatic with an update, manual and up to date, manual with an
     * update, or manual and offline.
     */
    private void showUpdateDialog(final Context context, int newVersionCode, int oldVersionCode, String newVersionName, String currentVersionName,final boolean isAuto){
        if(context!=null) {
            // MATCH_PARENT: the dialog spans the full width.
            int dialogWidth = WindowManager.LayoutParams.MATCH_PARENT;
            // Height in dp, passed to DensityUtils.dip2px when the window attributes are set
            // below.
            float dialogHeight = 141.0F;
            // Read once when the dialog is built; only the manual branch consults it.
            final boolean isNetConnected= NetUtils.isNetworkConnected(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.setting_about_version, null);
            final AlertDialog dialog = new AlertDialog.Builder(context, com.braranor.sview.R.style.remind_dialog)
                    .setView(layout)
                    .create();
            ImageView iv_close = (ImageView) layout.findViewById(com.braranor.sdata.R.id.iv_close);
            ImageView iv_state = (ImageView) layout.findViewById(R.id.iv_state);
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
            final ImageView iv_refresh=(ImageView)layout.findViewById(com.braranor.sview.R.id.iv_refresh);
            final TextView tv_detail=(TextView)layout.findViewById(R.id.tv_detail);
            final RelativeLayout rl_item_container=(RelativeLayout)layout.findViewById(R.id.rl_item_container);
            if(isAuto){//自动检测
                iv_refresh.setVisibility(View.GONE);
                // Returns before any dialog is built or shown. When called from checkVersion this
                // branch is not reached, because the automatic path there already requires a newer
                // version code.
                if(newVersionCode <= oldVersionCode){//无最新版本
                    if (listener!=null)
                        listener.onNoUpdate();
                    return;
                }else{//有更新
                    iv_close.setVisibility(View.VISIBLE);
                    tv_detail.setVisibility(View.VISIBLE);
                    tv_detail.setText(com.braranor.sdata.R.string.setting_about_download);
                    tv_detail.setTextColor(ContextCompat.getColor(context,com.braranor.sdata.R.color.white_ffffff));
                    rl_item_container.setBackgroundResource(R.drawable.shape_refresh_blue_bg);
                    String newNameTitle=context.getResources().getString(com.braranor.sdata.R.string.setting_about_newversion);
                    newNameTitle=String.format(newNameTitle,newVersionName);
                    tv_title.setText(newNameTitle);
                    iv_state.setBackgroundResource(com.braranor.sdata.R.mipmap.icon_setting_about_download);
                    if (listener!=null)
                        listener.onUpdateAvailable();
                }
            }else{//手动检测
                // The visibility chosen here for iv_refresh and tv_detail is what the row click
                // handler later reads to decide its action.
                if(isNetConnected){//有网络连接
                    iv_refresh.setVisibility(View.GONE);
                    tv_detail.setVisibility(View.VISIBLE);
                    if(newVersionCode<= oldVersionCode){//无最新版本
                        // Hidden but still taking up its space; in this state only the row closes
                        // the dialog.
                        iv_close.setVisibility(View.INVISIBLE);
                        tv_detail.setText(com.braranor.sdata.R.string.setting_about_close);
                        tv_detail.setTextColor(ContextCompat.getColor(context,com.braranor.sdata.R.color.gray_666666));
                        rl_item_container.setBackgroundResource(R.drawable.shape_nonetwork_refresh_bg);
                        iv_state.setBackgroundResource(com.braranor.sdata.R.mipmap.icon_setting_about_download);
                        tv_title.setText(String.format(context.getResources().getString(com.braranor.sdata.R.string.setting_about_versioncode),currentVersionName));
                    }else{//有最新版本
                        iv_close.setVisibility(View.VISIBLE);
                        tv_detail.setText(com.braranor.sdata.R.string.setting_about_download);
                        tv_detail.setTextColor(ContextCompat.getColor(context,com.braranor.sdata.R.color.white_ffffff));
                        rl_item_container.setBackgroundResource(R.drawable.shape_refresh_blue_bg);
                        iv_state.setBackgroundResource(com.braranor.sdata.R.mipmap.icon_setting_about_download);
                        String newNameTitle=context.getResources().getString(com.braranor.sdata.R.string.setting_about_newversion);
                        newNameTitle=String.format(newNameTitle,newVersionName);
                        tv_title.setText(newNameTitle);
                    }
                }else{//无网络连接

                    iv_refresh.setVisibility(View.VISIBLE);
                    tv_detail.setVisibility(View.GONE);
                    iv_state.setBackgroundResource(R.mipmap.icon_no_network);
                    tv_title.setText(com.braranor.sdata.R.string.setting_about_notnetwork);
                }
            }
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dialog!=null&&dialog.isShowing())
                        dialog.dismiss();
                }
            });
            // The action comes from the current view state rather than from the arguments. A
            // visible refresh icon (offline state) starts a new manual check. Detail text equal to
            // the download string opens the download URL, and any other state just closes. The
            // dialog is dismissed after each tap.
            rl_item_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(iv_refresh.getVisibility()==View.VISIBLE){
                        // Goes through contextRef rather than this dialog's context, so nothing
                        // happens if that reference has been cleared.
                        checkUpdate(false);
                    }else{
                        if(tv_detail.getVisibility()==View.VISIBLE) {
                            // Relies on the download string differing from the close string shown
                            // in the up-to-date state.
                            if (context.getResources().getString(com.braranor.sdata.R.string.setting_about_download).equals(tv_detail.getText().toString())) {
                                openDownloadUrl(context);
                            }
                        }
                    }
                    if(dialog!=null&&dialog.isShowing())
                        dialog.dismiss();
                }
            });
            // The dialog is shown only when a window is available; otherwise the built layout is
            // dropped without being shown.
            Window dialogWindow = dialog.getWindow();
            if(dialogWindow!=null) {
                //设置位置与宽高
                dialogWindow.setGravity(Gravity.BOTTOM);
                // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges.
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                dialogWindow.setWindowAnimations(com.braranor.sview.R.style.dialog_style);            //设置弹出效果
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = dialogWidth;
                lp.height = DensityUtils.dip2px(context,dialogHeight);
                dialogWindow.setAttributes(lp);
                dialog.show();
            }
        }
    }


    public void checkUpdate(boolean isAuto) {
        Context context = contextRef.get();
        if (context!=null){
            checkVersion(context,isAuto);
        }
    }


    private void checkVersion(final Context context,final boolean isAuto){
        if(context!=null){
            // All cached values are read inside the runnable, so they reflect the cache at run
            // time, not at the time of the call.
            HandlerUtils.postOnMainThread(new Runnable() {
                @Override
                public void run() {
                    long currentTime=System.currentTimeMillis();
                    // With the default of 0, the interval check passes on the first automatic
                    // check.
                    long lastUpdateTime=CacheUtils.getLong(context,"last_update_time",0L);
                    // When nothing is cached, the defaults apply: version code 100 and the name
                    // shown. An update then appears only if the installed code is below 100.
                    int newVersionCode=CacheUtils.getInt(context,"update_version_code",100);
                    int oldVersionCode= PkgUtils.getVersionCode(context);
                    String newVersionName=CacheUtils.getString(context,"update_version_name","1.0.0.B04");
                    String currentVersionName= PkgUtils.getVersionName(context);
                    boolean isToggle=CacheUtils.getBoolean(context,"update_version_toggle",true);
                    // The 24L makes the arithmetic long. The default of 7 days gives
                    // 7*24*60*60*1000 = 604,800,000 ms. In int arithmetic, any value above 24 days
                    // would overflow past 2,147,483,647.
                    long updateFrequencyTime=CacheUtils.getInt(context,"update_version_frequency",7)*24L*60*60*1000;
                    if(isAuto){
                        // Failing any of the three conditions notifies onNoUpdate. Passing them
                        // all while the interval has not yet elapsed does nothing and sends no
                        // callback.
                        if(isToggle &&newVersionCode>oldVersionCode &&NetUtils.isNetworkConnected(context)){
                            if(currentTime-lastUpdateTime>updateFrequencyTime){//按更新频率弹一次更新提示窗
                                // Stored before the dialog is shown, so the next automatic prompt
                                // waits a full interval even if the dialog never appears.
                                CacheUtils.putLong(context,"last_update_time",currentTime);//上次更新时间
                                showUpdateDialog(context,newVersionCode,oldVersionCode,newVersionName, currentVersionName, isAuto);
                            }
                        }else if (listener!=null){
                            listener.onNoUpdate();
                        }
                    }else {
                        // Manual checks skip the toggle, the network gate and the interval, and
                        // they do not update last_update_time.
                        showUpdateDialog(context,newVersionCode,oldVersionCode,newVersionName, currentVersionName, isAuto);
                    }
                }
            });
        }
    }

    /**
     * Uses the cached URL when present. A missing or empty value falls back to PkgUtils.getUrl for
     * this app's own package name.
     */
    private static void openDownloadUrl(Context context){
        String url=CacheUtils.getString(context, "update_version_download_url", null);
        if (TextUtils.isEmpty(url)) {
            String pkg=PkgUtils.getPackageName(context);
            url= PkgUtils.getUrl(pkg);
        }
        // Strings that URLUtils accepts open in the browser; anything else, including the fallback
        // value, goes to ThirdUrlHandler.
        if (URLUtils.isValidUrl(url)) {
            BrowserUtils.openUrl(context, url, false);
        } else {
            ThirdUrlHandler.handleThirdApplication(context, url);
        }
    }
}
