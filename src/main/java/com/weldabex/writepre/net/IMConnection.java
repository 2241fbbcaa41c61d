package com.weldabex.writepre.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.weldabex.writepre.comm.Constant;
import com.weldabex.writepre.db.WriteDatabase;
import com.weldabex.writepre.popj.MsgInfo;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 消息连接: a line protocol over TCP. login sends "LOGIN <token> <lastMsgId>" and waits for "OK";
 * then a reader thread takes one JSON message a line, stores it and hands it to the callback
 * handler as msg.obj.
 */
public class IMConnection {
    private static IMConnection instance;
    private volatile Handler handler;
    /** the connection being made or in use; closeConn closes either */
    private volatile Socket socket;

    private IMConnection() {
    }

    public static synchronized IMConnection getInstance() {
        if (instance == null) {
            instance = new IMConnection();
        }
        return instance;
    }

    public void setCallbackHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Blocks until the service accepts or refuses the token; call it off the main thread. Any
     * earlier connection is closed first. False when it cannot connect or the token is refused.
     */
    public synchronized boolean login(String token) {
        closeConn();
        if (TextUtils.isEmpty(token)) {
            return false;
        }
        Socket s = new Socket();
        socket = s;
        try {
            s.connect(new InetSocketAddress(Constant.IM_HOST, Constant.IM_PORT), 5000);
            s.setSoTimeout(5000);
            String lastId = WriteDatabase.getInstance().queryLastMsgId();
            OutputStream out = s.getOutputStream();
            out.write(("LOGIN " + token + " " + (TextUtils.isEmpty(lastId) ? "-" : lastId) + "\n").getBytes("UTF-8"));
            out.flush();
            final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String answer = in.readLine();
            if (!"OK".equals(answer)) {
                Log.e("IMConnection", "login refused: " + answer);
                s.close();
                return false;
            }
            s.setSoTimeout(0);
            new Thread("IMConnection") {
                public void run() {
                    receive(in);
                }
            }.start();
            return true;
        } catch (Exception e) {
            Log.e("IMConnection", "connect failed: " + e);
            try {
                s.close();
            } catch (Exception ignored) {
            }
            return false;
        }
    }

    /**
     * Runs until closeConn or the server closes the connection. A message already stored (insert
     * fails on its _id) is not handed on again.
     */
    private void receive(BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                MsgInfo info = new Gson().fromJson(line, MsgInfo.class);
                Handler h = handler;
                if (WriteDatabase.getInstance().insertMsg(info) && h != null) {
                    Message.obtain(h, 0, info).sendToTarget();
                }
            }
        } catch (Exception e) {
            Log.d("IMConnection", "connection ended: " + e);
        }
    }

    public void closeConn() {
        Socket s = socket;
        socket = null;
        if (s != null) {
            try {
                s.close();
            } catch (Exception ignored) {
            }
        }
    }
}
