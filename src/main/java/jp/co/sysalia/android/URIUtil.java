package jp.co.sysalia.android;

public class URIUtil extends URIUtilBase {
    /**
     * @param url
     *         URL
     * @param key
     *         キー
     * @param value
     *         値
     * @return
     *         URL
     */
	public static String addQuery(String url, String key, String value) {
		// The existing query is parsed into a map so the key is set once rather than appended.
		// Scheme, host, port and path are taken from the same url.
		final HashMapEX query = new HashMapEX();
		query.setQuery(getQuery(url));
		query.set(key, value);
		return build(
				getScheme(url),
				getHost(url),
				getPort(url),
				getPath(url),
				query.getQuery()
		);
	}
	
	/**
	 * URLを組み立てる
	 * @param scheme
	 *         スキーム
	 * @param host
	 *         ホスト
	 * @param port
	 *         ポート（負の場合は省略）
	 * @param path
	 *         パス
	 * @param query
	 *         クエリ
	 * @return
	 *         URL
	 */
	protected static String build(String scheme, String host, int port, String path, String query) {
		if (port < 0) {
			return StringUtil.format(
					"%s://%s%s?%s",
					scheme,
					host,
					path,
					query
			);
		}
		return StringUtil.format(
				"%s://%s:%d%s?%s",
				scheme,
				host,
				port,
				path,
				query
		);
	}

	/**
	 * @param url
	 *         URL
	 * @param key
	 *         キー
	 * @return
	 *         URL
	 */
	public static String removeQuery(String url, String key) {
		final HashMapEX query = new HashMapEX();
		query.setQuery(getQuery(url));
		// The url is rebuilt through build, so the same port and "?" rules apply as in addQuery.
		query.remove(key);
		return build(
				getScheme(url),
				getHost(url),
				getPort(url),
				getPath(url),
				query.getQuery()
		);
	}
}
