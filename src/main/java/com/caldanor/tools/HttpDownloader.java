/*
 * Downloads a URL to a file. downFile deletes any existing file at path + fileName, opens an HTTP
 * GET stream through getInputStreamFromUrl and hands it to FileUtils to write. It returns 0 on
 * success, and -1 when writing yields no file or any step throws.
 */
package com.caldanor.tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {  
    private URL url = null;  
      
    /**  
     * 下载文件  
     * @param urlStr  
     * @param path  
     * @param fileName  
     * @return  -1：下载失败 0：下载成功  
     */  
    public int downFile(String urlStr, String path, String fileName){  
        InputStream inputStream = null;  
        try {  
            FileUtils fileUtils = new FileUtils();  
            // Path and name are joined by plain concatenation, so path must end with a separator.
            if (fileUtils.isFileExist(path + fileName)) {  
                fileUtils.DeleteFile(path + fileName);//删除该文件  
            }  
            inputStream = getInputStreamFromUrl(urlStr);  
            File resultFile = fileUtils.write2SDFromInput( path,fileName,inputStream);  
            if(resultFile == null){  
                return -1;  
            }  
 
        } catch (Exception e) {  
            e.printStackTrace();  
            return -1;  
        } finally{  
            try {  
                inputStream.close();  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
        return 0;  
    }  
     
    public InputStream getInputStreamFromUrl(String urlStr) throws MalformedURLException, IOException{  
    	this.url = new URL(urlStr);
        HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();  
        InputStream inputStream = urlConn.getInputStream();  
        return inputStream;  
    }  
}
