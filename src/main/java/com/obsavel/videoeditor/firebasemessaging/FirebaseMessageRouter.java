/*
 * Turns a push payload into an Android activity launch through two static entry points that share
 * no state. openByCode reads a compact underscore-separated code: the first part picks the
 * destination and later parts become titles and ids. openByBundle reads named keys from a Bundle,
 * such as customType, materialType, url and mainType. Both build a fresh Intent, attach the extras
 * the target screen reads (categoryIndex, categoryTitle, pushOpen, REQUEST_CODE and similar) and
 * call context.startActivity once at the end of the chosen branch. An exception that reaches a
 * method's outer handler is printed and ends the call without a launch.
 */
package com.obsavel.videoeditor.firebasemessaging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.activity.CameraActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.MaterialActivity;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;
import com.obsavel.videoeditor.activity.MaterialFxActivity;
import com.obsavel.videoeditor.activity.MaterialMusicActivity;
import com.obsavel.videoeditor.activity.MaterialSoundsActivity;
import com.obsavel.videoeditor.activity.MyStudioActivity;
import com.obsavel.videoeditor.activity.TrimChoiceActivity;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.PermissionUtil;
import com.obsavel.videoeditor.util.CameraUtil;
import com.obsavel.videoeditor.util.AppVersionUtil;

/**
 * Holds only static methods and no fields, so one call never affects the next.
 */
public class FirebaseMessageRouter {

    /**
     * Routes on the upper-cased first part of customCode. For example, "theme_Travel_12_345"
     * splits into four parts and opens the theme category with title Travel, tag id 12 and
     * material id 345. Only the SUPERCAMERA path and its permission fallback add
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openByCode(Context context, String customCode) {
        if (customCode == null) {
            return;
        }
        try {
            String[] codeStr;
            Intent itent = new Intent();
            // An empty code returns before any bundle or switch work. A code made only of spaces
            // passes this check, trims to an empty first part and reaches the default branch,
            // which opens MainActivity.
            if(TextUtils.isEmpty(customCode)){
                return;
            }
            // Trimming happens before the split, so outer spaces never cling to the first or last
            // part, while inner spaces stay. A code made only of underscores splits into an empty
            // array, and the index error on codeStr[0] is caught below, so nothing opens.
            if(customCode.contains("_")){
                codeStr = customCode.trim().split("_");
            } else {
                codeStr = new String[]{customCode.trim()};
            }
            //传递的参数
            Bundle bundle = new Bundle();

            // Matching ignores case because only the first part is upper-cased; later parts keep
            // their case. Every later part passed to Integer.parseInt must be numeric, otherwise
            // NumberFormatException skips the launch.
            switch (codeStr[0].toUpperCase()) {
                case "HOMEPAGE"://主页
                    itent.setClass(context, MainActivity.class);
                    break;
                case "MATERIAL"://素材商店
                    itent.setClass(context, MaterialActivity.class);
                    break;
                case "THEME"://主题
                    itent.setClass(context, MaterialCategoryActivity.class);
                    // pushOpen, categoryIndex 0 and the localized theme title are set for every
                    // theme code; the part count then decides which ids are added.
                    bundle.putBoolean("pushOpen", true);
                    bundle.putString("categoryTitle", context.getString(R.string.material_category_theme));
                    bundle.putInt("categoryIndex",0);
                    // Exactly two parts give a material id. Three parts replace the title and give
                    // a tag id. Four or more give title, tag id and material id, and parts past
                    // the fourth are ignored. Example: THEME_77 sets category_material_id 77 and
                    // keeps the localized title, while a later putString of categoryTitle
                    // overwrites it because a Bundle keeps one value per key.
                    if(codeStr.length > 1 && codeStr.length <= 2){
                        bundle.putInt("category_material_id", Integer.parseInt(codeStr[1]));//设置当前素材
                    } else if(codeStr.length > 2 && codeStr.length <= 3){
                        bundle.putString("categoryTitle", codeStr[1]);
                        bundle.putInt("category_material_tag_id", Integer.parseInt(codeStr[2]));//设置当前Tag
                    } else if(codeStr.length > 3){
                        bundle.putString("categoryTitle", codeStr[1]);
                        bundle.putInt("category_material_tag_id", Integer.parseInt(codeStr[2]));//设置当前Tag
                        bundle.putInt("category_material_id", Integer.parseInt(codeStr[3]));//设置当前素材
                    }
                    break;
                case "MUSIC":// 音乐
                    // A second part switches the target to MaterialMusicActivity as a tag page.
                    // Example: MUSIC_pop_4 gives title "#pop", tag_name pop and tag id 4, and a
                    // fourth part adds a material id. Without a second part, the music tab
                    // (categoryIndex 1) of MaterialCategoryActivity opens.
                    if(codeStr.length > 1){
                        itent.setClass(context, MaterialMusicActivity.class);
                        bundle.putString("material_music_tag_from", "materialMusicHeaderTag");//界面转场标识
                        bundle.putString("categoryTitle", "#" + codeStr[1]);
                        bundle.putString("tag_name", codeStr[1]);
                        if(codeStr.length > 2) {
                            bundle.putInt("category_material_tag_id", Integer.parseInt(codeStr[2]));
                        }
                        bundle.putBoolean("pushOpen", true);
                        if(codeStr.length > 3) {
                            bundle.putInt("category_material_id", Integer.parseInt(codeStr[3]));
                        }
                    } else {
                        itent.setClass(context, MaterialCategoryActivity.class);
                        bundle.putInt("categoryIndex", 1);
                        bundle.putString("categoryTitle", context.getString(R.string.toolbox_music));
                        bundle.putBoolean("pushOpen", true);
                    }
                    break;
                case "MUSICOPEN":
                case "CATEMUSIC":
                    // Same part layout as MUSIC, but the title has no leading # and no tag_name is
                    // set. material_music_tag_from carries the category value instead of the
                    // header-tag value.
                    if(codeStr.length > 1) {
                        itent.setClass(context, MaterialMusicActivity.class);
                        bundle.putString("material_music_tag_from",
                                "materialMusicCategory");
                        bundle.putString("categoryTitle", codeStr[1]);
                        if(codeStr.length > 2) {
                            bundle.putInt("category_material_tag_id", Integer.parseInt(codeStr[2]));
                        }
                        bundle.putBoolean("pushOpen", true);
                        //素材id
                        if(codeStr.length > 3) {
                            bundle.putInt("category_material_id", Integer.parseInt(codeStr[3]));
                        }
                    } else {
                        itent.setClass(context, MaterialCategoryActivity.class);
                        bundle.putInt("categoryIndex", 1);
                        bundle.putString("categoryTitle", context.getString(R.string.toolbox_music));
                        bundle.putBoolean("pushOpen", true);
                    }
                    break;
                case "FX":
                    // Mirrors the THEME part rules, using categoryIndex 2 and the FX title.
                    itent.setClass(context, MaterialCategoryActivity.class);
                    bundle.putBoolean("pushOpen", true);
                    bundle.putInt("categoryIndex", 2);
                    bundle.putString("categoryTitle", context.getString(R.string.editor_fx));
                    if(codeStr.length > 1 && codeStr.length <= 2){
                        bundle.putInt("category_material_id", Integer.parseInt(codeStr[1]));//设置当前素材
                    } else if(codeStr.length > 2 && codeStr.length <= 3){
                        bundle.putString("categoryTitle", codeStr[1]);
                        bundle.putInt("category_material_tag_id", Integer.parseInt(codeStr[2]));//设置当前Tag
                    } else if(codeStr.length > 3){
                        bundle.putString("categoryTitle", codeStr[1]);
                        bundle.putInt("category_material_tag_id", Integer.parseInt(codeStr[2]));//设置当前Tag
                        bundle.putInt("category_material_id", Integer.parseInt(codeStr[3]));//设置当前素材
                    }
                    break;
                case "FONT"://字体
                    // Font codes take no ids; anything after the first part is ignored.
                    itent.setClass(context, MaterialCategoryActivity.class);
                    bundle.putInt("categoryIndex", 7);
                    bundle.putString("categoryTitle", context.getString(R.string.material_category_font));
                    bundle.putBoolean("pushOpen", true);
                    break;
                case "VOICEOVEROPEN":
                case "SOUND":
                    // VOICEOVEROPEN and SOUND share the audio tab at index 6, with the same
                    // part-count rules as THEME.
                    itent.setClass(context, MaterialCategoryActivity.class);
                    bundle.putBoolean("pushOpen", true);
                    bundle.putString("categoryTitle", context.getString(R.string.material_category_audio));
                    bundle.putInt("categoryIndex", 6);
                    if(codeStr.length > 1 && codeStr.length <= 2){
                        bundle.putInt("category_material_id", Integer.parseInt(codeStr[1]));//设置当前素材
                    } else if(codeStr.length > 2 && codeStr.length <= 3){
                        bundle.putString("categoryTitle", codeStr[1]);
                        bundle.putInt("category_material_tag_id", Integer.parseInt(codeStr[2]));//设置当前Tag
                    } else if(codeStr.length > 3){
                        bundle.putString("categoryTitle", codeStr[1]);
                        bundle.putInt("category_material_tag_id", Integer.parseInt(codeStr[2]));//设置当前Tag
                        bundle.putInt("category_material_id", Integer.parseInt(codeStr[3]));//设置当前素材
                    }
                    break;
                case "STICKER":
                    // Sticker uses index 5. Unlike the other material cases, a three-part code
                    // sets the material id from its third part instead of a tag id, so
                    // STICKER_Cute_9 gives title Cute and material id 9.
                    itent.setClass(context, MaterialCategoryActivity.class);
                    bundle.putBoolean("pushOpen", true);
                    bundle.putString("categoryTitle", context.getString(R.string.material_category_sticker));
                    bundle.putInt("categoryIndex", 5);
                    if(codeStr.length > 1 && codeStr.length <= 2){
                        bundle.putInt("category_material_id", Integer.parseInt(codeStr[1]));//设置当前素材
                    } else if(codeStr.length > 2 && codeStr.length <= 3){
                        bundle.putString("categoryTitle", codeStr[1]);
                        bundle.putInt("category_material_id", Integer.parseInt(codeStr[2]));//设置当前素材
                    } else if(codeStr.length > 3){
                        bundle.putString("categoryTitle", codeStr[1]);
                        bundle.putInt("category_material_tag_id", Integer.parseInt(codeStr[2]));//设置当前Tag
                        bundle.putInt("category_material_id", Integer.parseInt(codeStr[3]));//设置当前素材
                    }
                    break;
                case "SUBTITLEOPEN":
                case "SUBTITLE":
                    // SUBTITLEOPEN and SUBTITLE open the text-style tab at index 3, with the same
                    // part-count rules as THEME.
                    itent.setClass(context, MaterialCategoryActivity.class);
                    bundle.putBoolean("pushOpen", true);
                    bundle.putString("categoryTitle", context.getString(R.string.config_text_toolbox_effect));
                    bundle.putInt("categoryIndex", 3);
                    if(codeStr.length > 1 && codeStr.length <= 2){
                        bundle.putInt("category_material_id", Integer.parseInt(codeStr[1]));//设置当前素材
                    } else if(codeStr.length > 2 && codeStr.length <= 3){
                        bundle.putString("categoryTitle", codeStr[1]);
                        bundle.putInt("category_material_tag_id", Integer.parseInt(codeStr[2]));//设置当前Tag
                    } else if(codeStr.length > 3){
                        bundle.putString("categoryTitle", codeStr[1]);
                        bundle.putInt("category_material_tag_id", Integer.parseInt(codeStr[2]));//设置当前Tag
                        bundle.putInt("category_material_id", Integer.parseInt(codeStr[3]));//设置当前素材
                    }
                    break;
                case "EDITVIDEO"://单视频编辑
                    // The test is on a literal string and is true, so load_type always becomes
                    // image/video and MainActivity.sFirstRun is set to true before the chooser
                    // opens.
                    String load_type = "";
                    if(!"".equals("image/video")){
                        load_type = "image/video";
                        MainActivity.sFirstRun = true;
                    }
                    itent.setClass(context, EditorChooseActivityTab.class);
                    // These chooser values are put directly on the Intent. The bundle stays empty
                    // on this path, so merging it later adds nothing.
                    itent.putExtra("type", "input");
                    itent.putExtra("load_type", load_type);
                    itent.putExtra("bottom_show", "true");
                    itent.putExtra("editortype", "editor_video");
                    break;
                case "SLIDESHOW"://编辑图片
                    // Same chooser as EDITVIDEO but limited to images, with editortype
                    // editor_photo and the pro editor mode.
                    itent.setClass(context, EditorChooseActivityTab.class);
                    itent.putExtra("type", "input");
                    itent.putExtra("load_type", "image");
                    itent.putExtra("bottom_show", "true");
                    //单图编辑
                    itent.putExtra("editortype", "editor_photo");
                    //手动选择工作流程
                    itent.putExtra("editor_mode", "editor_mode_pro");
                    break;
                case "SUPERCAMERA"://超级录制
                    // All three runtime permissions must already be granted to open the camera
                    // directly; otherwise control continues to the MainActivity launch below.
                    if (PermissionUtil.hasPermission(context, "android.permission.CAMERA") &&
                            PermissionUtil.hasPermission(context, "android.permission.RECORD_AUDIO") &&
                            PermissionUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")
                            ) {
                        itent = new Intent(context,CameraActivity.class);
                        itent.setAction("com.obsavel.videoeditor.intent.action.CAMERA");
                        // Without a camera the method shows a toast and returns before
                        // startActivity, so no screen opens.
                        if(!CameraUtil.hasCamera(context)){
                            ToastUtil.show(R.string.camera_util_no_camera_tip);
                            return;
                        }
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                        // Activity.
                        itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    }
                    // Permissions missing: let the main screen request them
                    itent = new Intent(context, MainActivity.class);
                    // This fallback sends REQUEST_CODE 5, which keeps it apart from the default
                    // branch's REQUEST_CODE 0 for an unknown code.
                    itent.putExtra("REQUEST_CODE", 5);
                    itent.putExtra("uCustomType", 0);
                    itent.putExtra("pushType", "firebase");
                    itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case "STUDIO"://草稿箱
                    itent.setClass(context, MyStudioActivity.class);
                    break;
                case "COMPRESS"://视频压缩
                    // Video-only chooser with the bottom area hidden (bottom_show false) and
                    // editortype compress.
                    itent.setClass(context, EditorChooseActivityTab.class);
                    itent.putExtra("type", "input");
                    itent.putExtra("load_type", "video");
                    itent.putExtra("bottom_show", "false");
                    itent.putExtra("editortype", "compress");
                    break;
                case "TRIM"://视频剪辑
                    itent.setClass(context, TrimChoiceActivity.class);
                    break;
                default:
                    // An unknown first part, including the empty one from a blank code, opens
                    // MainActivity with REQUEST_CODE 0 and the firebase push tags.
                    itent = new Intent(context, MainActivity.class);
                    itent.putExtra("uCustomType", 0);
                    itent.putExtra("pushType", "firebase");
                    itent.putExtra("REQUEST_CODE", 0);
                    break;
            }
            // The merge runs after the switch, so even cases that replaced itent pass through it.
            // Those cases leave the bundle empty.
            itent.putExtras(bundle);
            context.startActivity(itent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks which keys params holds in a fixed order: customType first, then url, then a
     * MainActivity fallback. A null params throws on the first containsKey and is swallowed by the
     * outer catch, so nothing opens.
     */
    public static void openByBundle(Context context, Bundle params) {
        // Default target for the material route only. The audio, music and fx type variants
        // replace it with a dedicated activity, and the other routes build their own Intent.
        Intent intentNotification = new Intent(context, MaterialCategoryActivity.class);
        Bundle bundle = new Bundle();

        try {
            // If customType is present but matches none of activity, material with materialType,
            // or myStudio, no branch runs and nothing is launched. A customType key holding null
            // throws on equalsIgnoreCase and is caught.
            if (params.containsKey("customType")) {
                if (params.getString("customType")
                        .equalsIgnoreCase("activity")) {
                    // A value starting with "com." is taken as a full class name; anything else is
                    // looked up in the app's activity package. An unknown name throws
                    // ClassNotFoundException, which the outer catch absorbs.
                    String activityName = params.getString("activity");
                    Intent intent;
                    if (activityName.startsWith("com.")) {
                        intent = new Intent(context, Class.forName(activityName));
                    } else {
                        intent = new Intent(context, Class.forName(
                                "com.obsavel.videoeditor.activity." + activityName));
                    }
                    // uCustomType 3 sets this direct-activity route apart from the material route
                    // (1) and the main-screen route (0).
                    intent.putExtra("uCustomType", 3);
                    intent.putExtra("pushType", "firebase");
                    // The URL is chosen in this order: the key "url_" plus the language value,
                    // then "url_" plus the country value, then url_en, then the plain url. For
                    // example, if only url and url_en exist, url_en is sent. A localized key is
                    // read only when a plain url is present.
                    if(params != null && params.get("url") != null){
                        String language = AppVersionUtil.getLanguage();
                        String area = AppVersionUtil.getCountry();
                        String url = params.getString("url");
                        if(params.getString("url_" + language) != null){
                            url = params.getString("url_" + language);
                        }else if(params.getString("url_" + area) != null){
                            url = params.getString("url_" + area);
                        }else if(params.getString("url_en") != null){
                            url = params.getString("url_en");
                        }
                        intent.putExtra("url", url);
                    }
                    // The chooser extras are added only for the short name, so a fully qualified
                    // name of the same class opens the chooser without them.
                    if(activityName.equals("EditorChooseActivityTab")){
                        intent.putExtra("type", "input");
                        intent.putExtra("bottom_show", "true");
                        intent.putExtra("editortype", "editor_video");
                        intent.putExtra("load_type", "image/video");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    context.startActivity(intent);
                } else if (params.getString("customType")
                        .equalsIgnoreCase("material") && params.containsKey("materialType")) {
                    if (params.getString("materialType")
                            .equalsIgnoreCase("theme")) {//主题
                        bundle.putInt("categoryIndex", 0);
                        bundle.putString("categoryTitle", context.getString(R.string.material_category_theme));
                    } else {
                        if (params.getString("materialType")
                                .equalsIgnoreCase("audio") || params.getString("materialType")
                                .equalsIgnoreCase("sound")) {//声音特效
                            bundle.putInt("categoryIndex", 6);
                            bundle.putString("categoryTitle", context.getString(R.string.material_category_audio));
                        } else if (params.getString("materialType")
                                .equalsIgnoreCase("audioType") || params.getString("materialType")
                                .equalsIgnoreCase("soundType")) {//声音特效分类
                            // The audioType, soundType, musicType and fxType variants open a
                            // dedicated list instead of a tab, and need a numeric typeId. A
                            // missing or non-numeric typeId throws, and the outer catch skips the
                            // launch.
                            intentNotification = new Intent(context, MaterialSoundsActivity.class);
                            bundle.putBoolean("pushOpen", true);
                            bundle.putInt("category_material_tag_id",
                                    Integer.parseInt(params.getString("typeId")));
                            bundle.putString("categoryTitle", params.getString("typeTitle"));
                        } else {
                            if (params.getString("materialType")
                                    .equalsIgnoreCase("font")) {//字体
                                bundle.putInt("categoryIndex", 7);
                                bundle.putString("categoryTitle", context.getString(R.string.material_category_font));
                            } else {
                                if (params.getString("materialType")
                                        .equalsIgnoreCase("textStyle") || params.getString("materialType").equalsIgnoreCase("text")) {//字幕样式
                                    bundle.putInt("categoryIndex", 3);
                                    bundle.putString("categoryTitle", context.getString(R.string.config_text_toolbox_effect));
                                } else {
                                    if (params.getString("materialType")
                                            .equalsIgnoreCase("music")) {//音乐
                                        bundle.putInt("categoryIndex", 1);
                                        bundle.putString("categoryTitle", context.getString(R.string.toolbox_music));
                                    } else {
                                        if (params.getString("materialType")
                                                .equalsIgnoreCase("musicType")) {//音乐分类
                                            intentNotification = new Intent(context,
                                                    MaterialMusicActivity.class);
                                            bundle.putBoolean("pushOpen", true);
                                            bundle.putInt("category_material_tag_id", Integer.parseInt(
                                                    params.getString("typeId")));
                                            bundle.putString("categoryTitle", params.getString("typeTitle"));
                                        } else if (params.getString("materialType").equalsIgnoreCase("fx")) {//FX
                                            bundle.putInt("categoryIndex", 2);
                                            bundle.putString("categoryTitle", context.getString(R.string.editor_fx));
                                        } else {
                                            if (params.getString("materialType")
                                                    .equalsIgnoreCase("fxType")) {//FX分类
                                                intentNotification = new Intent(context,
                                                        MaterialFxActivity.class);
                                                bundle.putBoolean("pushOpen", true);
                                                bundle.putInt("category_material_tag_id",
                                                        Integer.parseInt(params.getString("typeId")));
                                                bundle.putString("categoryTitle", params.getString("typeTitle"));
                                            } else {
                                                if (params.getString("materialType")
                                                        .equalsIgnoreCase("gif")) {//GIF
                                                    bundle.putInt("categoryIndex", 4);
                                                    bundle.putString("categoryTitle", context.getString(R.string.config_text_toolbox_gip));
                                                } else {//贴纸
                                                    bundle.putInt("categoryIndex", 5);
                                                    bundle.putString("categoryTitle", context.getString(R.string.material_category_sticker));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Every material route ends here with uCustomType 1, so the tab index or tag
                    // id chosen above goes with the launch.
                    intentNotification.putExtras(bundle);
                    intentNotification.putExtra("uCustomType", 1);
                    intentNotification.putExtra("pushType", "firebase");
                    intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentNotification);
                } else if (params.getString("customType").equalsIgnoreCase("myStudio")) {//视频工作室
                    intentNotification = new Intent(context, MyStudioActivity.class);
                    try {
                        // MyShotsItemFragment gives REQUEST_CODE 1 and any other value gives 0. A
                        // missing myStudioType throws inside this inner try, which leaves
                        // REQUEST_CODE unset but still opens the studio.
                        if (params.getString("myStudioType").equalsIgnoreCase("MyVideoItemFragment")) {//影片
                            intentNotification.putExtra("REQUEST_CODE", 0);
                        } else if (params.getString("myStudioType")
                                .equalsIgnoreCase("MyShotsItemFragment")) {
                            intentNotification.putExtra("REQUEST_CODE", 1);
                        } else {
                            intentNotification.putExtra("REQUEST_CODE", 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Here uCustomType carries the customType string as received, not a number as
                    // in the other routes.
                    intentNotification.putExtra("uCustomType", params.getString("customType"));
                    intentNotification.putExtra("pushType", "firebase");
                    intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentNotification);
                }
            } else if (params.containsKey("url")) {
                // Used only when customType is absent. The url is opened with ACTION_VIEW, so the
                // system chooses the handler; if no app can handle it, the start fails and the
                // outer catch absorbs the error.
                String url = params.getString("url");
                intentNotification = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentNotification);
            } else {
                // Fallback when params has neither customType nor url.
                intentNotification = new Intent(context, MainActivity.class);
                // mainType sets REQUEST_CODE: discover 1, liteUpgrade 2, premium 3, any other
                // value 0. Without mainType, no REQUEST_CODE extra is added at all.
                if(params != null && params.containsKey("mainType") && params.getString("mainType") != null){
                    try {
                        if (params.getString("mainType").equalsIgnoreCase("discover")) {
                            intentNotification.putExtra("REQUEST_CODE", 1);
                        } else if (params.getString("mainType").equalsIgnoreCase("premium")) {//高级版
                            intentNotification.putExtra("REQUEST_CODE", 3);
                        } else if (params.getString("mainType").equalsIgnoreCase("liteUpgrade")) {//产品列表
                            intentNotification.putExtra("REQUEST_CODE", 2);
                        } else {
                            intentNotification.putExtra("REQUEST_CODE", 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // uCustomType 0 marks the main-screen route, in contrast with 1 for material and 3
                // for direct activities.
                intentNotification.putExtra("uCustomType", 0);
                intentNotification.putExtra("pushType", "firebase");
                intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentNotification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
