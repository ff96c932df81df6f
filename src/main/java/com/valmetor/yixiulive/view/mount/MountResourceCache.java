/*
 * Keeps mount resources on local storage: the car list as text in mount.text, and each animation
 * as a zip unpacked into its own folder. saveResource writes the response's data string through
 * writeToFile, which readFromFile reads back, and can start downloadZip for every car. downloadZip
 * fetches a zip with OkHttp, writes it under the files dir and unpacks it into the folder
 * getUnzipDir derives. FullScreenMountView reads that folder's data.json and images. isInsideDir
 * keeps both the zip file and its unpack folder inside their base directories.
 */
package com.valmetor.yixiulive.view.mount;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.valmetor.yixiulive.HkApplication;
import com.valmetor.yixiulive.model.MountResourceModel;
import com.valmetor.yixiulive.utils.FileUtils;
import com.valmetor.yixiulive.utils.StringUtils;
import com.valmetor.yixiulive.utils.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class MountResourceCache {

    private static final String logTag = MountResourceCache.class.getSimpleName();
    /**
     * Last list parsed by saveResource; it is assigned here and read only by saveResource's
     * download loop.
     */
    private static MountResourceModel cachedModel;


    /**
     * Set when the class is first used, so the application instance must exist by then.
     */
    public static final String filesPath= HkApplication.getInstance().getFilesDir().getAbsolutePath();
    public static final String mountDirPath=filesPath+"/Mount/";

    public static void saveResource(JSONObject response, boolean downloadImage)  {
        Log.e(logTag,"writeResFile: "+response.toString());
        String data=response.optString("data","");
        // An empty array counts as no data, so the previously stored list is kept.
        if(StringUtils.isEmpty(data)||data.equals("[]")){
            return;
        }
        writeToFile(response.optString("data"));
        cachedModel = new GsonBuilder().create().fromJson(response.optString("data"), MountResourceModel.class);

        // With downloadImage true, a download is started for every car; entries with an empty url
        // or name return early inside downloadZip.
        if(cachedModel!=null  && cachedModel.getCar_list()!=null && downloadImage){
            for(int i=0;i<cachedModel.getCar_list().size();i++){
                downloadZip(cachedModel.getCar_list().get(i).getResource().getZip(), cachedModel.getCar_list().get(i).getResource().getZip_name());
            }
        }

    }

    public static void writeToFile( String data ){
        if( !TextUtils.isEmpty(data)) {
            synchronized (data) {
                File file = new File(HkApplication.getInstance().getFilesDir(), "mount.text");
                // Deleted first so the new text replaces the old; if writing then fails,
                // readFromFile finds no file and returns an empty string.
                if (file.exists()) file.delete();
                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(file);
                    IOUtils.write(data, outputStream, "UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns an empty string when the file is missing, and whatever was read before any
     * IOException.
     */
    public static String readFromFile(){
        String read="";
        File file = new File(HkApplication.getInstance().getFilesDir(), "mount.text");
        if(file.exists()){
            FileInputStream fileInputStream=null;
            try {
                fileInputStream=new FileInputStream(file);
               read= IOUtils.toString(fileInputStream,"UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                try {
                    if(fileInputStream!=null)  fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return read;
    }




    public static void downloadZip( String url ,final String zipName){
        if(StringUtils.isEmpty(url)|| StringUtils.isEmpty(zipName))  return;
        File filesDir = HkApplication.getInstance().getFilesDir();
        // Canonical paths reject names that leave the files dir, for example "../x.zip", and names
        // whose unpack folder getUnzipDir refuses.
        if(!isInsideDir(filesDir, new File(filesDir, zipName)) || StringUtils.isEmpty(getUnzipDir(zipName))){
            Log.e(logTag,"zip_name is outside the files dir: "+zipName);
            return;
        }

            final Request request = new Request.Builder().url(url).build();
            // enqueue runs the callbacks on OkHttp's own threads, and a failure is only logged.
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if( e!=null && e.getMessage()!=null) Log.e(logTag, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {

                    // Save the zip into the files dir and unpack it into the Mount folder
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            InputStream inputStream = response.body().byteStream();

                            final File file = new File(HkApplication.getInstance().getFilesDir(), zipName);
                            // An existing zip of the same name is replaced rather than appended
                            // to.
                            boolean isZipCreated= FileUtils.createFileByDeleteOldFile(file);
                            String unzipDir=getUnzipDir(zipName);
                            File unzipFile=new File(unzipDir);
                            boolean isDirCreated=FileUtils.createOrExistsDir(unzipFile);


                            if(isDirCreated && isZipCreated){
                                boolean isWriteFinish= FileUtils.writeFileFromStreamByPath(file.getAbsolutePath(),inputStream,false);
                                if(isWriteFinish){
                                    try {
                                        // Unzipping starts only after the whole stream has been
                                        // written to the file.
                                        boolean isUnzipFinish=ZipUtils.unzip(file,unzipFile );
                                        if(isUnzipFinish) Log.e(logTag,"json zip解压成功");
                                        else Log.e(logTag,"json zip解压失败");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }else{
                                    Log.e(logTag,"json zip写入失败");
                                }
                            }else{
                                if(!isDirCreated) Log.e(logTag,"json图片目录创建失败");
                                if(!isZipCreated) Log.e(logTag,"json图片压缩包创建失败");
                            }
                        }
                    }).start();


                }
            });


    }

    // Folder named after the zip without its extension
    public static String getUnzipDir( String zipName ){
        if(StringUtils.isEmpty(zipName)) return "";
        // The part before the first dot names the folder: "car7.v2.zip" gives Mount/car7/, while
        // ".zip" gives Mount// and is rejected below.
        String dir = mountDirPath+zipName.split("\\.")[0]+"/";
        return isInsideDir(new File(mountDirPath), new File(dir)) ? dir : "";
    }

    private static boolean isInsideDir(File baseDir, File target){
        try {
            // The trailing separator stops a sibling such as Mount2 from passing as inside Mount,
            // and makes the base folder itself fail.
            String base = baseDir.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // Paths that cannot be resolved are treated as outside.
            return false;
        }
    }


}
