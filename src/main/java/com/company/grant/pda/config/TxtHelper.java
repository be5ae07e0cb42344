/*
 * Writes text files for upload and backup. uploadFiles reads the BeanBinding rows of one type from
 * LitePal and joins them into comma-separated lines. It writes them to replace.txt through
 * makeFiles, copies that file under a timestamped name to external storage via backUpLoadFiles,
 * and gathers the stored login name and password as parameters. saveTxt writes either a GBK file
 * to an external backup folder or a file through FileHelper, depending on whether external storage
 * is mounted.
 */
package com.company.grant.pda.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.company.grant.pda.application.MyApp;
import com.company.grant.pda.bean.BeanBinding;
import com.lorritra.library.utility.CommonHelper;
import com.lorritra.library.utility.DateTimeHelper;
import com.lorritra.library.utility.FileHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * description 保存txt文件
 */
public class TxtHelper {

    /**
     * 备份上传文件
     */
    @SuppressLint("SimpleDateFormat")
    public static void backUpLoadFiles(Context mContext, String sName, String bName) {
        String ExSDPath = CommonHelper.getExternalStoragePath();
        // Nothing is copied when no external storage path is reported. The copy's name is a
        // yyyyMMddHHmmss timestamp followed by bName, e.g. a copy made at 14:05:09 ends in
        // 140509replaceBackUp.txt.
        if (!ExSDPath.equalsIgnoreCase("")) {
            String oldPath = mContext.getFilesDir() + "/" + sName;
            String strDateTime = DateTimeHelper.formatDate("yyyyMMddHHmmss", new Date()) + bName;
            String newPath = CommonHelper.getExternalStoragePath() + String.format("/%s/%s/", "Contoso", "Related") + strDateTime;

            FileHelper.copyFile(oldPath, newPath);
        }
    }

    /**
     * 生成文件并返回其路径
     */
    public static File makeFiles(Context mContext, String fileName, String str) {
        FileHelper.writeFile(mContext, fileName, str);
        // uploadFiles calls exists() on this File to learn whether the write produced it.
        return new File(mContext.getFilesDir() + "/" + fileName);//定义file路径
    }

    /**
     * 保存txt文件
     */
    public static void saveTxt(Context mContext, String fileName, String str) {
        // Mounted external storage gets the GBK copy in the backup folder; otherwise the
        // FileHelper write is used, and a null context means nothing is written.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            writeTxt(fileName, str);
        } else {
            if (mContext != null) {
                FileHelper.writeFile(mContext, fileName, str);
            }
        }

    }

    public static void writeTxt(String fileName, String str) {
        //定义文件保存的路径
        try {
            // The folder comes from the EXTERNAL_STORAGE environment variable and is created first
            // if missing.
            String path = System.getenv("EXTERNAL_STORAGE") + "/Android/data/resultBak/";
            makeFileDirs(path);
            BufferedWriter out = null;
            if (fileName != null) {
                try {
                    // Text is encoded as GBK, not UTF-8, and an existing file of the same name is
                    // overwritten.
                    OutputStreamWriter write = new OutputStreamWriter(new FileOutputStream(path + fileName), Charset.forName("gbk"));
                    out = new BufferedWriter(write);
                    out.write(str);
                    out.flush();
                } catch (Exception e) {
                    e.toString();
                }
            }
            // out stays null when the file could not be opened, so close is skipped.
            if (out != null) {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void makeFileDirs(String path) {
        File file = new File(path);
        if (!file.exists()) { //如果文件夹不存在
            file.mkdirs();
        }
    }

    /**
     * Each row becomes barCode,qrCode,scanDate,skuNum ending in CRLF; an empty list yields an
     * empty string.
     */
    public static String getUploadFilesContent(Context mContext, List<BeanBinding> binding) {
        StringBuffer sb = new StringBuffer();
        for (BeanBinding bean : binding) {
            sb.append(bean.getBarCode() + ",");
            sb.append(bean.getQrCode() + ",");
            sb.append(bean.getScanDate() + ",");
            sb.append(bean.getSkuNum());
            sb.append("\r\n");
        }
        return sb.toString();
    }


    public static void uploadFiles(final Context mContext, Handler mHandler, String typeStr) {
        List<BeanBinding> binding = DataSupport.select().where("type = ?", String.valueOf(typeStr)).find(BeanBinding.class);
        // Zero matching rows only shows a toast and writes no file.
        if (binding.size() == 0) {
            Toast.makeText(mContext, "没有替换记录文件", Toast.LENGTH_SHORT).show();
        } else {
            String fileName = "replace.txt";
            String fileContent = getUploadFilesContent(mContext, binding);
            File filePath = makeFiles(mContext, fileName, fileContent);
            if (!filePath.exists()) {
                Toast.makeText(mContext, "文件不存在", Toast.LENGTH_SHORT).show();
            } else {
                String backUpName = "replaceBackUp.txt";
                backUpLoadFiles(mContext, fileName, backUpName);
                // The stored login name and password go in under the same keys they are saved
                // with, plus uploadFrom = 1.
                Map<String, String> params = new HashMap<>();
                params.put(AppConfig.USERNAME, MyApp.shared.getValueByKey(AppConfig.USERNAME));
                params.put(AppConfig.PASSWORD, MyApp.shared.getValueByKey(AppConfig.PASSWORD));
                params.put("uploadFrom", "1");
            }
        }
    }
}
