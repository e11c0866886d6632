/*
 * Downloads a server list over HTTP on a background thread, then parses it as JSON on the UI
 * thread and passes titles and addresses to the server selection dialog. onPreExecute shows a
 * non-cancelable indeterminate progress dialog. Either onPostExecute or onCancelled dismisses it,
 * so the field is always set before they run. The callback is only passed on to the dialog.
 */
package com.meldaro.kids.journal.settings;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

final class ServerListLoader extends AsyncTask<String, String, String> {

    final Context context;
    final Runnable callback;

    private ProgressDialog progressDialog;

    ServerListLoader(Context context, Runnable refreshRun) {
        super();
        this.context = context;
        this.callback = refreshRun;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays empty if the request fails, so parsing in onPostExecute throws and the error is
        // logged instead of a dialog being shown.
        String content = "";
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(params[0]);
            connection = (HttpURLConnection) url.openConnection();

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are added back because readLine strips them.
                content += line + "\n";
            }
        } catch (Exception exc) {
            Logger.logException(exc);
        } finally {
            FileUtils.closeQuietly(reader);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return content;
    }

    @Override
    protected void onPostExecute(String content) {
        progressDialog.dismiss();
        try {
            // Expects an object with a servers array whose entries each have the string fields
            // title and address. Index i in both arrays refers to the same server.
            JSONObject jsonObject = new JSONObject(content);
            JSONArray jsonServers = jsonObject.getJSONArray("servers");
            String[] titles = new String[jsonServers.length()];
            String[] addresses = new String[jsonServers.length()];
            for (int i = 0; i < jsonServers.length(); i++) {
                titles[i] = jsonServers.getJSONObject(i).getString("title");
                addresses[i] = jsonServers.getJSONObject(i).getString("address");
            }
            SettingsFragment.showServerDialog(context, titles, addresses, callback);
        } catch (Exception exc) {
            Logger.logException(exc);
        }
    }

    @Override
    protected void onCancelled() {
        progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(context, null, null, true, false);
    }
}
