/*
 * Checks at runtime that the app's manifest registers the SDK's TwFileProvider the way the SDK
 * expects and reports each mismatch as an error log line. getProviderReg looks the provider up by
 * component name, compares its class name, authority, exported and grantUriPermissions flags and
 * its FILE_PROVIDER_PATHS meta-data against expected values, then calls xmlParser to compare the
 * structure of the xml/eltator_paths resource with a fixed sequence of tags and attributes.
 * commonDialg is the single reporting point and only logs, and getProviderReg catches any
 * exception so nothing reaches its caller.
 */
package com.eltator.game.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import com.eltator.gamesdk.service.TwFileProvider;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;

public class ProviderUtils {

    private static final String TAG = "eltator";

    /**
     * 同步方式获取提供者注册信息
     * @param context
     */
    public static void getProviderReg(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context.getPackageName(), TwFileProvider.class.getName());
        try {
            // Flags 0 are enough for name, authority and the two booleans; the meta-data bundle is
            // only filled by the second lookup with GET_META_DATA. An undeclared component makes
            // getProviderInfo throw, which lands in the catch below with the generic registration
            // message.
            ProviderInfo info = pm.getProviderInfo(componentName, 0);
            String proName = info.name;//provide全路径
            String proAuth = info.authority;//provide注册使用的authority
            boolean proExport = info.exported;
            boolean proGrantUri = info.grantUriPermissions;

            info = pm.getProviderInfo(componentName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (null != metaData) {
                // A resource id of 0 is reported as the paths file being gone, but checking
                // continues.
                int xmlResId = TwUtils.addRInfo("xml", "eltator_paths");
                if (xmlResId == 0) {
                    commonDialg(context, "xml文件被删除", "xml/eltator_path.xml文件被删除，请恢复", true);
                }
                // Bundle.getInt returns 0 for an absent key, so when both the meta-data entry and
                // the xml resource are missing, 0 equals 0 and no mismatch is logged here; only
                // the removed-file line above appears.
                int actResId = metaData.getInt("android.support.FILE_PROVIDER_PATHS");
                if (actResId != xmlResId) {
                    commonDialg(context, "属性被更改", "android.support.FILE_PROVIDER_PATHS或其值被更改，请恢复", true);
                }
            }

            // None of these checks returns early, so one misconfigured manifest entry can log
            // several lines before xmlParser runs.
            if (!proName.equals("com.eltator.gamesdk.service.TwFileProvider")) {
                commonDialg(context, "provide尚未注册", "provider全路径未在Manifest.xml注册", true);
            }
            // The expected authority is the package name plus ".eltator.FileProvider". For example,
            // package com.example.game expects com.example.game.eltator.FileProvider.
            if (!proAuth.equals(context.getPackageName() + ".eltator.FileProvider")) {
                Log.e(TAG, proAuth);
                commonDialg(context, "FileProvider配置错误", "FileProvider的authority值错误，应为provider的authority", true);
            }
            if (proExport == true) {
                commonDialg(context, "exported值错误", "FileProvider的exported值应为false", true);
            }
            if (proGrantUri == false) {
                commonDialg(context, "grantUriPermissions值错误", "FileProvider的grantUriPermissions值应为true", true);
            }
            // Runs whatever the outcome of the manifest checks above.
            xmlParser(context);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Provider注册信息有误，请按照文档要求进行注册");
        }
    }

    /**
     * Writes one Log.e line of the form name(msg); context and dissmiss do not change the output.
     */
    public static void commonDialg(Context context, String name, String msg, boolean dissmiss) {
        Log.e(TAG, "资源文件监测到错误:" + name + "(" + msg + ")");
    }

    public static void xmlParser(Context ctx) {
        // Expected flattened sequence: each start tag's name in document order, plus, for
        // external-path, its first attribute name and value, second attribute name and path value,
        // giving seven entries in all.
        ArrayList<String> taglist = new ArrayList<>();
        taglist.add("resource");
        taglist.add("paths");
        taglist.add("external-path");
        taglist.add("name");
        taglist.add("TwDownload");
        taglist.add("path");
        taglist.add("TwDownload/");

        ArrayList<String> parseList = new ArrayList<>();
        Resources resource = ctx.getResources();
        int xmlId = TwUtils.addRInfo("xml", "eltator_paths");
        XmlResourceParser parser = resource.getXml(xmlId);
        try {
            int evenType = parser.getEventType();

            // Only START_TAG events add entries; text and end tags pass through the default
            // branch.
            while (evenType != XmlResourceParser.END_DOCUMENT) {
                switch (evenType) {
                    case XmlResourceParser.START_DOCUMENT:
                        Log.i(TAG, "xml解析开始");
                        break;
                    case XmlResourceParser.START_TAG:
                        Log.i(TAG, "当前标签为：" + parser.getName());
                        parseList.add(parser.getName());
                        if (parser.getName().equals("external-path")) {
                            // Attribute names and the first value are read by position, so
                            // attribute order in the file matters; the path value is read by name.
                            parseList.add(parser.getAttributeName(0));
                            parseList.add(parser.getAttributeValue(0));
                            parseList.add(parser.getAttributeName(1));
                            parseList.add(parser.getAttributeValue(null, "path"));
                        }
                        break;
                    default:
                        break;
                }
                evenType = parser.next();
            }
            // A different entry count returns here without logging, for example eight entries from
            // an extra tag; only a sequence of the same length is compared position by position.
            if (parseList == null || taglist.size() != parseList.size()) {
                return;
            }
            for (int i = 0; i < parseList.size(); i++) {
                // The first differing position logs once and stops the comparison.
                if (!parseList.get(i).equals(taglist.get(i))) {
                    commonDialg(ctx, "xml文件被更改1", "xml/eltator_paths.xml文件被更改", true);
                    return;
                }
            }
        } catch (Exception e) {
            // Any exception while walking or reading attributes is logged with its text instead of
            // propagating.
            commonDialg(ctx, "xml文件被更改2", "xml/eltator_paths.xml文件被更改 " + e.toString(), true);
        } finally {
            // Releases the parser on every exit, including both early returns.
            parser.close();
        }
    }
}
