/*
 * Keeps a list of saved account names and passwords for login in two copies of the same file: one
 * under the app's internal files directory and one under the external Download/eltator folder. The
 * external copy is touched only when CheckNeedPermissionStateUtils.checkNeedStoragePermissionState
 * returns false. Each copy holds a JSON array of one-key objects mapping name to password, written
 * after a DATA= marker and passed through SecurityUtils.nativeAesStandard; the readers undo that
 * step before parsing. The last used name, password and save flag are also kept in
 * SharedPreferences through TwUtils, and the add and delete paths update those preferences as well
 * as the files.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.mrljdx.security.SecurityUtils;
import com.eltator.gamesdk.net.model.LoginInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginInfoUtils {
    /**
     * 去重算法
     * @param list
     * @return
     */
    public static List<LoginInfo> removeRepartLoginInfo(List<LoginInfo> list) {
        // Two entries with the same name compare as equal, so the TreeSet keeps only the first one
        // added for each name and returns the entries sorted by name: [b, a, b2], where b2 has b's
        // name, gives [a, b].
        Comparator<LoginInfo> comparator = new Comparator<LoginInfo>() {
            @Override
            public int compare(LoginInfo o1, LoginInfo o2) {
                return o1.getU().compareTo(o2.getU());
            }
        };

        Set<LoginInfo> set = new TreeSet<LoginInfo>(comparator);
        set.addAll(list);
        list = new ArrayList<LoginInfo>(set);
        return list;
    }

    /**
     * 去重算法
     */
    public static List<LoginInfo> removeRepartLoginInfoNew(List<LoginInfo> list) {
        // Lists of zero or one entry come back unchanged. Duplicates are removed from the caller's
        // own list in place, keeping the first entry for each name in the original order; j--
        // makes the inner loop look again at the element that slid into slot j, so three equal
        // names in a row collapse to one.
        if (list.size() >= 2) {
            if (null != list && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = i + 1; j < list.size(); j++) {
                        if (list.get(i).getU().equals(list.get(j).getU())) {
                            list.remove(j);
                            j--;
                        }
                    }
                }
                list = new ArrayList<LoginInfo>(list);
            }

        }

        return list;
    }

    /**
     * 读取一个文本文件，返回文件中的所有文本信息。
     *
     * @param file
     *            文件
     * @return
     */
    public static String readFileToString(File file) {

        // A missing file and a read failure both give an empty string, never null, which callers
        // treat as no saved accounts.
        if (file != null && file.exists()) {
            try {
                FileReader reader = new FileReader(file);
                BufferedReader br = new BufferedReader(reader);
                StringBuffer sb = new StringBuffer();
                String readline = null;
                while ((readline = br.readLine()) != null) {
                    // readLine drops line ends, so the lines are joined with no separator: ab and
                    // cd come back as abcd.
                    sb.append(readline);
                }
                String str = sb.toString();
                br.close();
                return str;
            } catch (Exception e) {
                Log.e("eltator", "readFileToString = " + file.getAbsolutePath() + "  " + e.getMessage() + "");
            }
        }
        return "";
    }

    /**
     * 获取登陆信息,在内部存储中获取
     *
     * @param ctx
     * @return
     */
    public static List<LoginInfo> getInnerLoginInfo(Context ctx) {
        String ACCOUNT_DIR_PATH = ctx.getFilesDir().getAbsolutePath() + "/logininfo";
        File mDirFile = new File(ACCOUNT_DIR_PATH);
        String ACCOUNT_FILE_PATH = ACCOUNT_DIR_PATH + "/logininfo.ini";
        File mFileFile = new File(ACCOUNT_FILE_PATH);
        if (!mDirFile.exists()) {
            // The folder is created as a side effect of reading, even when the file itself is
            // absent.
            mDirFile.mkdirs();
        }
        String str = readFileToString(mFileFile);
        List<LoginInfo> datas;
        if (!TextUtils.isEmpty(str)) {
            datas = getLoginInfo(str);

        } else {
            datas = new ArrayList<LoginInfo>();
        }
        return datas;
    }

    /**
     * 获取自身包名文件夹的登陆信息,在external中获取
     *
     * @param ctx
     * @return
     */
    @Deprecated
    public static List<LoginInfo> getPackageLoginInfoFormSDCard(
            Context ctx) {
        List<LoginInfo> datas;

        // When the storage check returns true, nothing is read and an empty list comes back;
        // otherwise the older per-package folder on external storage is read.
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(ctx)) {
            datas = new ArrayList<LoginInfo>();
        } else {
            String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ctx.getApplicationInfo().packageName + "/logininfo";
            File mDirFile = new File(ACCOUNT_DIR_PATH);
            String ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ctx.getApplicationInfo().packageName + "/logininfo/logininfo.ini";
            File mFileFile = new File(ACCOUNT_FILE_PATH);

            if (!mDirFile.exists()) {
                mDirFile.mkdirs();
            }
            String str = readFileToString(mFileFile);

            if (!TextUtils.isEmpty(str)) {
                datas = getLoginInfo(str);
            } else {
                datas = new ArrayList<LoginInfo>();
            }
        }


        return datas;

    }

    /**
     * 读取外部存储的登录信息
     * <p>
     * 将新旧存储目录兼容：读取/download下的登录信息，并补充旧目录/eltator下的账号
     *
     * @param ctx
     * @return
     */
    public static List<LoginInfo> getLoginInfoFormSDCard(Context ctx) {
        List<LoginInfo> datas;
        // Same storage check as above; on false, the current Download/eltator copy is merged with
        // the older external eltator copy.
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(ctx)) {
            datas = new ArrayList<LoginInfo>();
        } else {
            String ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/eltator/logininfo";
            File mDirFile = new File(ACCOUNT_DIR_PATH);
            String ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/eltator/logininfo/logininfo.ini";
            File mFileFile = new File(ACCOUNT_FILE_PATH);
            if (!mDirFile.exists()) {
                mDirFile.mkdirs();
            }
            //补充 老版本的账号
            String oldVersionAccountFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eltator/logininfo/logininfo.ini";
            File oldAccountFile = new File(oldVersionAccountFilePath);
            List<LoginInfo> oldAccountList = new ArrayList<>();
            // The older path is read without checking that it exists; readFileToString returns an
            // empty string for a missing file, and getLoginInfo turns that into an empty list
            // through its caught JSONException.
            String oldAccounts = readFileToString(oldAccountFile);
            oldAccountList = getLoginInfo(oldAccounts);

            List<LoginInfo> nowAccountList;
            String str = readFileToString(mFileFile);
            if (!TextUtils.isEmpty(str)) {
                nowAccountList = getLoginInfo(str);
            } else {
                nowAccountList = new ArrayList<>();
            }
            // Old accounts are appended after the current ones only when contains, which uses
            // LoginInfo.equals, finds no match; entries from the current file keep their place at
            // the front.
            for (int i = 0; i < oldAccountList.size(); i++) {
                if (!nowAccountList.contains(oldAccountList.get(i))) {
                    nowAccountList.add(oldAccountList.get(i));
                }
            }
            datas = nowAccountList;
        }
        return datas;

    }

    public static void addLoginInfoToSDCard(Context context, String u, String p, boolean issave) {
        // Nothing is written unless the name, the password or the save flag differs from what
        // SharedPreferences already holds, so logging in again with unchanged details leaves both
        // files alone. u and p must not be null.
        if (!u.equals(TwUtils.getStringKeyForValue(context, "eltator_account")) || !p.equals(TwUtils.getStringKeyForValue(context, "eltator_password")) || issave != TwUtils.getStringKeyForBoolValue(context, "eltator_issave").booleanValue()) {
            TwUtils.setSharePreferences(context, "eltator_account", u);
            // With issave false, the stored password is empty, both here and in the files.
            TwUtils.setSharePreferences(context, "eltator_password", issave ? p : "");
            TwUtils.setSharePreferences(context, "eltator_issave", issave);
            Log.e("eltator", "保存账号密码");
            //先在本地存储
            addLoginInfoToSDCardSecond(context, true, u, p, issave);
            //再保存至外部存储
            if (!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
                // The external copy is updated only when the storage check returns false; the
                // internal copy was already written just before, regardless of the check.
                Log.e("eltator", "本地保存账号密码");
                addLoginInfoToSDCardSecond(context, false, u, p, issave);
            }
        }

    }

    private static void addLoginInfoToSDCardSecond(Context context, boolean ischild, String u, String p, boolean issave) {
        String list = getStrFormSDCard(context, ischild);
        List<LoginInfo> datas;
        // getStrFormSDCard returns an empty string rather than null for a missing file;
        // getLoginInfo then gives an empty list, so a first save still starts from nothing.
        if (list != null) {
            datas = getLoginInfo(list);
        } else {
            datas = new ArrayList<>();
        }
        List<LoginInfo> loginInfos = new ArrayList<LoginInfo>();
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setU(u);
        loginInfo.setS(issave);
        if (issave) {
            loginInfo.setP(p);
        } else {
            loginInfo.setP("");
        }

        loginInfos.add(loginInfo);

        // Every old entry with this name is removed before the new one is appended, so the account
        // just saved ends up last: saving a over [a, b] gives [b, a].
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getU().equals(u)) {
                datas.remove(i);
                i--;
            }

        }
        datas.addAll(loginInfos);
        // listToJSon writes only the name and password, so the save flag set above is not kept in
        // the file.
        list = listToJSon(datas);
        addStrToSDCard(context, list, ischild);
    }


    public static void delAccountFormSDCard(Context context, String u) {
        delAccountFormSDCardHandle(context, u, true);
        if (!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
            delAccountFormSDCardHandle(context, u, false);
        }
    }


    private static void delAccountFormSDCardHandle(Context context, String u, boolean isChild) {
        Log.e("eltator", "删除 account : " + u);
        String str = getStrFormSDCard(context, isChild);
        List<LoginInfo> datas;
        if (!TextUtils.isEmpty(str)) {
            datas = getLoginInfo(str);
        } else {
            datas = new ArrayList<>();
        }

        // Only the first entry with this name is removed, and the file is rewritten even when
        // nothing matched.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).getU().equals(u)) {
                Log.i("eltator", "for account : " + u);
                // The public delete runs this handler for up to two files; a second call here
                // finds the preferences already cleared and changes nothing.
                deleLastAccount(u);
                datas.remove(i);
                break;
            }

        }

        str = listToJSon(datas);
        addStrToSDCard(context, str, isChild);
    }


    public static boolean isHaveAccountFormSDCard(Context context, String u) {
        Log.i("eltator", "account : " + u);
        // Only the internal copy is searched, and only while the storage check returns false;
        // otherwise the answer is false even if the internal file holds the name.
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
            return false;
        } else {
            String str = getStrFormSDCard(context, true);
            List<LoginInfo> datas;
            if (!TextUtils.isEmpty(str)) {
                datas = getLoginInfo(str);
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getU().equals(u)) {
                        Log.i("eltator", "for account : " + u);
                        return true;
                    }

                }
            }
        }

        return false;
    }

    /**
     * 如果删除的是上次登陆的，那么要清除SharedPreferences中保存的账号密码
     *
     * @param account
     */
    private static void deleLastAccount(String account) {

        // Reads through the context held by ContextHolder, not a passed one, so ContextHolder must
        // already hold a context. The name and password are cleared, but the save flag is left as
        // it was.
        if (account.equals(TwUtils.getStringKeyForValue(ContextHolder.getContext(), "eltator_account"))) {
            Log.i("eltator", "account.equals(ELTATOR_ACCOUNT)");
            TwUtils.setSharePreferences(ContextHolder.getContext(), "eltator_account", "");
            TwUtils.setSharePreferences(ContextHolder.getContext(), "eltator_password", "");
        }

    }

    /**
     * ischild true selects the internal files copy and false selects the external Download/eltator
     * copy; addStrToSDCard writes to the same two paths.
     */
    private static String getStrFormSDCard(Context context, boolean ischild) {
        String ACCOUNT_FILE_PATH = "";
        if (ischild) {
            ACCOUNT_FILE_PATH = context.getFilesDir().getAbsolutePath() + "/logininfo/logininfo.ini";
        } else {
            ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/eltator/logininfo/logininfo.ini";
        }

        File mFileFile = new File(ACCOUNT_FILE_PATH);
        return readFileToString(mFileFile);
    }

    private static final String ENCRYPT_PREFIX = "DATA=";
    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    private static final String ENCRYPT_IV = "abcdefghijklmnop";

    private static void addStrToSDCard(Context context, String list, boolean ischild) {

        try {
            String str = "";
            String ACCOUNT_DIR_PATH = "";
            String ACCOUNT_FILE_PATH = "";
            if (ischild) {
                ACCOUNT_DIR_PATH = context.getFilesDir().getAbsolutePath() + "/logininfo";
                ACCOUNT_FILE_PATH = ACCOUNT_DIR_PATH + "/logininfo.ini";
            } else {
                ACCOUNT_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/eltator/logininfo";
                ACCOUNT_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_DOWNLOADS + "/eltator/logininfo/logininfo.ini";
            }

            // Content is always written with the DATA= marker and flag 0; getLoginInfo looks for
            // the marker and uses flag 1 to read it back.
            str = ENCRYPT_PREFIX + SecurityUtils.nativeAesStandard(list, ENCRYPT_KEY, ENCRYPT_IV, 0);
            File mDirFile = new File(ACCOUNT_DIR_PATH);
            File mFileFile = new File(ACCOUNT_FILE_PATH);
            if (!mDirFile.exists()) {
                mDirFile.mkdirs();
            }
            // FileOutputStream replaces the whole file. Any failure in the steps above is logged
            // and not passed on to the caller.
            FileOutputStream fos = new FileOutputStream(mFileFile);
            byte[] bytes = str.getBytes();
            fos.write(bytes);
            fos.close();
        } catch (Exception e) {
            Log.e("eltator", e.getMessage() + "");
            e.printStackTrace();
        }

    }

    /**
     * 从json获得登录信息列表，带加密前缀的先解密
     *
     * @param str
     */
    private static List<LoginInfo> getLoginInfo(String str) {
        List<LoginInfo> datas = new ArrayList<>();
        try {
            // If the marker appears, its five characters are cut from the front and the rest goes
            // through nativeAesStandard with flag 1; text without the marker is parsed as plain
            // JSON.
            if (str.contains(ENCRYPT_PREFIX)) {
                str = str.substring(ENCRYPT_PREFIX.length());
                str = SecurityUtils.nativeAesStandard(str, ENCRYPT_KEY, ENCRYPT_IV, 1);
            }

            JSONArray jsonArray = new JSONArray(str);
            JSONObject jsonobject;
            LoginInfo loginInfo;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonobject = jsonArray.getJSONObject(i);
                // An object may hold several names; each key becomes its own entry, with its value
                // as the password. {"a":"1"} gives one entry a/1, and the save flag is never set
                // on loaded entries.
                JSONArray jsonNames = jsonobject.names();
                if (null != jsonNames) {
                    for (int j = 0; j < jsonNames.length(); j++) {
                        loginInfo = new LoginInfo();
                        String u = jsonNames.getString(j);
                        String p = jsonobject.getString(u);

                        loginInfo.setU(u);
                        loginInfo.setP(p);
                        datas.add(loginInfo);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e("eltator", e.getMessage() + "");
            Log.e("eltator", "get infomap exception , e : " + e);
        }

        return datas;
    }

    private static String listToJSon(List<LoginInfo> datas) {
        JSONArray mJsonArray = new JSONArray();
        for (int i = 0; i < datas.size(); i++) {
            JSONObject pObject = new JSONObject();
            try {
                // Each account becomes its own one-key object: a/1 and b with an empty password
                // give [{"a":"1"},{"b":""}].
                pObject.put(datas.get(i).getU(), datas.get(i).getP());
            } catch (JSONException e) {
                Log.e("eltator", e.getMessage() + "");
                e.printStackTrace();
            }
            mJsonArray.put(pObject);
        }

        return mJsonArray.toString();
    }

    public static LoginInfo getLastLoginInfo(Context context, List<LoginInfo> datas) {
        LoginInfo loginInfo = new LoginInfo();
        /**
         * 优先使用SharedPreferences中上次登录的账号，没有则取列表中的第一个账号
         */
        String u = TwUtils.getStringKeyForValue(context, "eltator_account");
        String p = TwUtils.getStringKeyForValue(context, "eltator_password");
        boolean ischeck = TwUtils.getStringKeyForBoolValue(context, "eltator_issave");

        // The preferences are used only when both the saved name and the saved password are
        // non-empty; otherwise the first list entry is returned as is, or a blank LoginInfo when
        // the list is null or empty.
        if (TextUtils.isEmpty(u) || TextUtils.isEmpty(p)) {
            if (datas != null && datas.size() > 0) {
                loginInfo = datas.get(0);
            }
        } else {
            loginInfo.setU(u);
            // The stored password is used only when the save flag is set, and a list entry with
            // the same name then replaces it: preferences a/x with a list entry a/y give a/y.
            if (ischeck) {
                loginInfo.setP(p);
            } else {
                loginInfo.setP("");
            }

            if (datas != null) {
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getU().equals(u)) {
                        loginInfo.setP(datas.get(i).getP());
                        return loginInfo;
                    }
                }
            }
        }
        return loginInfo;
    }


}
