package com.jalreza.common;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * HttpClient for BelleVio.
 *
 */
@SuppressWarnings("WeakerAccess")
public class BelleVioHttpClient {
    private String url;
    private int timeout;
    private HashMap<String, String> headers;

    /**
     * Constructor
     * @param url URL of the destination to issue a request to
     * @param timeout Specifies the timeout value to be used when connecting to or reading
     *                from HTTP. Value is in milliseconds.
     * @param headers Header to be used when connecting to or reading from HTTP.
     */
    public BelleVioHttpClient(String url, int timeout, HashMap<String, String> headers){
        setUrl(url);
        setTimeout(timeout);
        setHeaders(headers);
    }

    /**
     * Sets HTTP request header.
     * @param headers Header to be used when connecting to or reading from HTTP.
     */
    private void setHeaders(HashMap<String,String> headers) {
        this.headers = headers;
    }

    /**
     * Set the timeout value when connecting to or reading from HTTP.
     * @param timeout Specifies the timeout value to be used when connecting to or reading
     *                from HTTP. Value is in milliseconds.
     */
    private void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * Executes communication with BelleVio server.
     * @return Result of communication with the BelleVio server or null.
     * BelleVioHttpResponse is returned.If a problem occurs in the communication is null.
     */
    public BelleVioHttpResponse get(){

        // Declared outside the try so the finally block can disconnect even when opening or
        // reading the connection fails.
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(getUrl()).openConnection();
            conn.setRequestMethod("GET");

            // ヘッダーセット
            conn.setInstanceFollowRedirects(true);
            // The same millisecond value limits both connecting and each read. Zero means no limit
            // for HttpURLConnection.
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            // A null or empty map sends the request with only the default headers. Each key is set
            // once, replacing any earlier value for that name.
            if (headers != null && headers.size() > 0) {
                for (String headersKey : headers.keySet()) {
                    conn.setRequestProperty(headersKey, headers.get(headersKey));
                }
            }

            //   レスポンス読み込み
            BelleVioHttpResponse belleVioHttpResponse = new BelleVioHttpResponse();
            // Reading the response code is what sends the request, so network failures surface
            // here as exceptions.
            belleVioHttpResponse.setResponseCode(conn.getResponseCode());
            belleVioHttpResponse.setHeaders(conn.getHeaderFields());
            // The body is read only for 200. Any other code, including other 2xx codes, returns a
            // response whose code and headers are set but whose body stays null.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                belleVioHttpResponse.setResponseBody(read(conn.getInputStream()));
            }
            return belleVioHttpResponse;
        } catch (final FileNotFoundException e) {
            Log.d(e);
            Log.e("There may be an error in the setting. Check the ID and contact the BelleVio if there is no problem.");
        } catch (final SSLException e) {
            Log.e(e);
        } catch (final ProtocolException e) {
            Log.e(e);
        } catch (final IOException e) {
            Log.e(e);
        } catch (final Exception e) {
            Log.e(e);
        } finally {
            // Runs on both success and failure. A failure while disconnecting is only logged, so
            // it cannot replace the value being returned.
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch(final Exception e) {
                    Log.e(e);
                }
            }
        }
        // Reached only after an exception. Callers must tell this null apart from a non-200
        // response, which is returned as an object.
        return null;
    }

    /**
     * Reads the stream as UTF-8 text, joining the lines without line breaks.
     *
     * @param in Stream to read. It is closed afterwards.
     * @return Text read from the stream.
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    public String read(InputStream in) throws IOException, UnsupportedEncodingException {
        // Lines are joined with no separator, so "a\r\nb" becomes "ab".
        final StringBuffer sb = new StringBuffer();
        final BufferedReader rd = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line;

        while (null != (line = rd.readLine())) {
            sb.append(line);
        }
        try {
            // A failure while closing is only printed; the text already read is still returned.
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * AdStirサーバとの通信結果を格納するクラス.
     *
     */
    public class BelleVioHttpResponse {

        /**
         * Response code.
         */
        private int responseCode;
        /**
         * body.
         */
        private String responseBody;

        /**
         * Header.
         */
        private Map<String, List<String>> responseHeaders;

        /**
         * Get response code.
         * @return Response code.
         */
        public int getResponseCode() {
            return responseCode;
        }

        /**
         * Set response code.
         * @param responseCode Response code.
         */
        public void setResponseCode(int responseCode) {
            this.responseCode = responseCode;
        }

        /**
         * Get response body.
         * @return responseBody  AdStirのレスポンス結果
         */
        public String getResponseBody() {
            return responseBody;
        }

        /**
         * Set The response body.
         * @param responseBody  AdStirのレスポンス結果
         */
        public void setResponseBody(String responseBody) {
            this.responseBody = responseBody;
        }

        /**
         * Get the header
         * @return Header
         */
        public Map<String, List<String>> getHeaders() {
            return responseHeaders;
        }

        /**
         * Get the header
         * @param name Header name.
         * @return Header
         */
        public List<String> getHeader(String name) {
            // Names are matched ignoring case and the first match wins; returns null when no name
            // matches.
            for (String key : responseHeaders.keySet()) {
                if (key != null && key.equalsIgnoreCase(name)) {
                    return responseHeaders.get(key);
                }
            }
            return null;
        }

        /**
         * Set the header
         * @param headers Header
         */
        public void setHeaders(Map<String, List<String>> headers) {
            this.responseHeaders = headers;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
