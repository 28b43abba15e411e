/*
 * Builds API endpoint URLs and query strings and performs blocking GET or POST requests with a
 * bounded wait. The static TEST flag chooses which base domain the three endpoint methods return.
 * getHttp and getHttpPost each run an HttpRunnable on a fresh thread and join it for the timeout;
 * the runnable stores the body, or null on any failure, for them to read. getUA computes the
 * User-Agent once and caches it for the process.
 */
package com.jalreza.common;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Http {
    /**
     * Read on every endpoint call, so it must be set before URLs are built; changing it switches
     * later URLs between the test and production base.
     */
    public static boolean TEST = false;
    public static final String BELLEVIO_DOMAIN = "https://api.ad-stir.com/";
    public static final String BELLEVIO_TEST_DOMAIN = "https://test.ad-stir.com/sdk/";

    /**
     * Returns the chosen base plus a path segment, e.g. with TEST false the production base
     * followed by "report/"; the next two methods do the same with "sc/" and "inter/".
     */
    public static final String BELLEVIO_REPORT() {
        String bellevio_report = null;
        if (Http.TEST) {
            bellevio_report = Http.BELLEVIO_TEST_DOMAIN + "report/";
        } else {
            bellevio_report = Http.BELLEVIO_DOMAIN + "report/";
        }
        return bellevio_report;
    }

    public static final String BELLEVIO_SDKCONFIG() {
        String bellevio_sdkconfig = null;
        if (Http.TEST) {
            bellevio_sdkconfig = Http.BELLEVIO_TEST_DOMAIN + "sc/";
        } else {
            bellevio_sdkconfig = Http.BELLEVIO_DOMAIN + "sc/";
        }
        return bellevio_sdkconfig;
    }

    public static final String BELLEVIO_INTER() {
        String bellevio_inter = null;
        if (Http.TEST) {
            bellevio_inter = Http.BELLEVIO_TEST_DOMAIN + "inter/";
        } else {
            bellevio_inter = Http.BELLEVIO_DOMAIN + "inter/";
        }
        return bellevio_inter;
    }

    private Http() {
    }

    /**
     * Mimics JavaScript's encodeURIComponent: form encoding is applied, then (, ), ', ! and ~ are
     * restored and spaces, which URLEncoder writes as +, become %20. For example "a b(c)" becomes
     * "a+b%28c%29" and then "a%20b(c)". A literal + is already %2B by then, so the + replacement
     * only affects spaces.
     */
    public static String encodeURIComponent(String data) {
        String ret;
        try {
            ret = URLEncoder.encode(data, "UTF-8")
                    .replaceAll("\\%28", "(")
                    .replaceAll("\\%29", ")")
                    .replaceAll("\\+", "%20")
                    .replaceAll("\\%27", "'")
                    .replaceAll("\\%21", "!")
                    .replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
            ret = data;
        }
        return ret;
    }

    /**
     * Appends each entry as an encoded key=value pair, opening with ? unless baseUrl already holds
     * a query, and joining the rest with &. For example "api/x" with {q: "a b"} gives
     * "api/x?q=a%20b"; an empty map returns baseUrl unchanged. Pair order follows the map's
     * iteration order.
     */
    public static String makeURL(String baseUrl, Map<String, String> param) {
        boolean first = !baseUrl.contains("?");
        StringBuilder builder = new StringBuilder();
        builder.append(baseUrl);

        Iterator<Map.Entry<String, String>> iterator = param.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (first) {
                builder.append("?");
                first = false;
            } else {
                builder.append("&");
            }
            builder.append(encodeURIComponent(entry.getKey()));
            builder.append("=");
            builder.append(encodeURIComponent(entry.getValue()));
        }
        return builder.toString();
    }

    /**
     * Cached User-Agent, filled by the first getUA call and shared by every later one.
     */
    private static String uaString;

    public static String getUA(Context context) {
        if (uaString == null) {
            String ua = "";
            try {
                // If creating the WebView throws an AndroidRuntimeException, ua stays empty and
                // the system-property fallback below is used.
                ua = (new WebView(context)).getSettings().getUserAgentString();
            } catch (AndroidRuntimeException e) {
                Log.e(e);
            }
            if (ua == null || ua.length() == 0) {
                ua = System.getProperty("http.agent");
                Pattern p = Pattern.compile("^Dalvik\\/[0-9|\\.]+");
                Matcher m = p.matcher(ua);
                // Replaces a leading Dalvik/ token and its version with Mozilla/5.0, so
                // "Dalvik/2.1.0 (Linux; U; Android ...)" becomes "Mozilla/5.0 (Linux; U; Android
                // ...)".
                ua = m.replaceFirst("Mozilla/5.0");
            }
            uaString = ua;
        }
        return uaString;
    }

    private static class HttpRunnable implements Runnable {
        private final String url;
        private final String ua;
        /**
         * Seconds; multiplied by 1000 for both the connect and the read timeout, so 0 means no
         * limit there and an unbounded join in the callers.
         */
        private final int timeoutSecond;
        private final boolean post;
        private final String data;
        /**
         * Written by the worker thread at the end of run and read by the caller after join; stays
         * null if the request failed or hasn't finished.
         */
        private String response;

        public HttpRunnable(String url, int timeoutSecond, String ua) {
            this.url = url;
            this.timeoutSecond = timeoutSecond;
            this.ua = ua;
            this.post = false;
            this.data = null;
        }

        public HttpRunnable(String url, int timeoutSecond, String ua, String post) {
            this.url = url;
            this.timeoutSecond = timeoutSecond;
            this.ua = ua;
            this.post = true;
            this.data = post;
        }

        @Override
        public void run() {
            String response = null;
            BufferedReader reader = null;

            try {
                URL httpUrl = new URL(url);
                URLConnection connection = httpUrl.openConnection();
                connection.setConnectTimeout(timeoutSecond * 1000);
                connection.setReadTimeout(timeoutSecond * 1000);

                // Only HTTP connections get the User-Agent and POST handling; other connection
                // types are simply read.
                if (connection instanceof HttpURLConnection) {
                    HttpURLConnection http = (HttpURLConnection) connection;
                    if (ua != null) {
                        http.setRequestProperty("User-Agent", ua);
                    }
                    if(post){
                        http.setRequestMethod("POST");
                        http.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");
                        // The body has to be written before getInputStream below, which sends the
                        // request and reads the reply.
                        OutputStream os = http.getOutputStream();
                        OutputStreamWriter writer = new OutputStreamWriter(os);
                        writer.write(data);
                        writer.close();
                        os.close();
                    }
                }

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing "\n", so all line endings become \n and a
                    // non-empty body always ends with one.
                    buffer.append(line).append("\n");
                }
                response = buffer.toString();
            } catch (Exception e) {
                // Every failure, including timeouts and HTTP error statuses whose getInputStream
                // throws, leaves response null.
                Log.d("No Ads found");
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException exception) {
                    }
                }
            }
            this.response = response;
        }

        public String getResponse() {
            return response;
        }
    }

    public static String getHttp(String url, int timeoutSecond, String ua) {
        String response = null;
        try {
            HttpRunnable runnable = new HttpRunnable(url, timeoutSecond, ua);
            Thread thread = new Thread(runnable);
            thread.start();
            // Waits at most timeoutSecond seconds in total, yet connect and read can each take
            // that long, so this may return null while the worker is still running and finishes on
            // its own. Interruption also returns null.
            thread.join(timeoutSecond * 1000);
            response = runnable.getResponse();
        } catch (InterruptedException e) {
        }
        return response;
    }

    /**
     * Same as getHttp but sends post as a form-encoded body, so post must already be URL-encoded.
     */
    public static String getHttpPost(String url, int timeoutSecond, String ua, String post) {
        String response = null;
        try {
            HttpRunnable runnable = new HttpRunnable(url, timeoutSecond, ua, post);
            Thread thread = new Thread(runnable);
            thread.start();
            thread.join(timeoutSecond * 1000);
            response = runnable.getResponse();
        } catch (InterruptedException e) {
        }
        return response;
    }
}
