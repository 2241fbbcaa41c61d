/*
 * Uploads one file, stream or byte array as a multipart POST and parses the reply into a
 * BaseResponse. Each public method wraps its input in a ContentBody, picks the parameter object,
 * builds the full address from a fixed host prefix plus that object's getUrl, and then calls
 * postUploadFile. postUploadFile makes a new client for each call and sends the UserConfig cookie,
 * a jsonData part built from the parameters, and a photo part holding the content. Missing input,
 * a non-200 status or an I/O error each give null.
 */
package com.weldabex.writepre.net;

import android.util.Log;

import com.weldabex.writepre.comm.UserConfig;
import com.weldabex.writepre.net.param.BaseBodyParams;
import com.weldabex.writepre.net.param.PublicWriteParams;
import com.weldabex.writepre.net.param.UpLoadFileParam;
import com.weldabex.writepre.net.response.BaseResponse;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件
 */
public class UploadFile {


    public UploadFile() {

    }

    /**
     * @description 上传头像，单独一个接口
     */
    public BaseResponse uploadFile(File f) {
        // A null or missing file ends here with null, so no request is made.
        if (f == null || !f.exists()) {
            return null;
        }
        ContentBody cb = new FileBody(f);
        UpLoadFileParam p = new UpLoadFileParam();
        // UpLoadFileParam keeps the base getUrl, so the address ends in /writePieWeb/app.
        return postUploadFile(p, cb, "http://api.writing.example:88" + p.getUrl());
    }

    /**
     * 头像预览上传
     */
    public BaseResponse uploadFile(InputStream imgData) {
        if (imgData == null) {
            return null;
        }
        // The stream part carries the file name "photo", the same text as the part name used
        // later.
        ContentBody cb = new InputStreamBody(imgData, "photo");
        UpLoadFileParam p = new UpLoadFileParam();
        return postUploadFile(p, cb, "http://api.writing.example:88" + p.getUrl());
    }

    /**
     * @description 笔笔写作，包含文件
     */
    public BaseResponse uploadWrite(PublicWriteParams params, String filePath) {
        File f = new File(filePath);
        // A path that does not exist returns null before any network work.
        if (!f.exists()) {
            return null;
        }
        ContentBody cb = new FileBody(f);
        return postUploadFile(params, cb, "http://api.writing.example:88" + params.getUrl());
    }

    /**
     * @description 笔笔写作，包含文件的byte
     */
    public BaseResponse uploadWrite(PublicWriteParams params, byte[] body) {
        if (body == null) {
            return null;
        }
        // A byte array needs a file name, so one is made here from the current time in
        // milliseconds plus .jpg.
        ContentBody cb = new ByteArrayBody(body, System.currentTimeMillis() + ".jpg");
        return postUploadFile(params, cb, "http://api.writing.example:88" + params.getUrl());
    }

    /**
     * 上传文件 图片
     *
     * @param params   base
     * @param photo    图片
     * @param urlMater //真实请求地址
     */
    @SuppressWarnings("deprecation")
    private BaseResponse postUploadFile(BaseBodyParams params, ContentBody photo, String urlMater) {
        // Stays null unless the server answers 200 and the body parses.
        BaseResponse result = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(urlMater);
        // The cookie string from UserConfig is attached to each upload.
        httpPost.addHeader("Cookie", UserConfig.getInstance().getCooker());

        StringBody sb = null;
        try {
            // ReqPackage turns the parameter object into the string sent as the jsonData part,
            // encoded as UTF-8.
            sb = new StringBody(new ReqPackage(params).packetParam(),
                    Charset.forName(HTTP.UTF_8));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        MultipartEntity mpEntity = new MultipartEntity(); // 文件传输

        // json字符串
        mpEntity.addPart("jsonData", sb);
        mpEntity.addPart("photo", photo); // 服务器端对应的位置
        httpPost.setEntity(mpEntity);
        HttpResponse response;
        try {
            response = httpclient.execute(httpPost);
            // Any status other than 200 skips parsing and leaves result null, and the body is not
            // read.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String rs = EntityUtils.toString(response.getEntity(), "utf-8");
                Gson gson = new Gson();
                // Gson maps the reply text onto BaseResponse, and the log line then prints that
                // object.
                result = gson.fromJson(rs, BaseResponse.class);
                Log.d("UploadFile", "result_code:"
                        + response.getStatusLine().getStatusCode() + " result_Str:" + result);
            }
        } catch (ClientProtocolException e) {
            // Protocol and I/O failures are only printed, so callers see them as a null result.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // the client is made for this upload alone: its connections close with it
            httpclient.getConnectionManager().shutdown();
        }

        return result;
    }
}
