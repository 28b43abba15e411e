package jp.co.sysalia.android;

import java.io.File;

/**
 * @abstract ネットワークリクエストサポートクラス
 */

public class NetUtilRequestSupport extends NetUtilResponseSupport {
    //! ファイル
    /**
    @param name     name 属性値
    @param filepath ファイルパス
    @return 成功すれば true,失敗すれば false
    */
    public boolean setFile(
            String name,
            File filepath
    ) {
        // The MIME type is derived from the file itself, then resolved by the three-argument
        // overload.
        return setFile(name, filepath, MimeUtil.get(filepath));
    }

    //! ファイル
    /**
    @param name     name 属性値
    @param filepath ファイルパス
    @param mime     マインタイプ
    @return 成功すれば true,失敗すれば false
    */
    public boolean setFile(
            String name,
            File filepath,
            String mime
    ) {
        // A missing file returns false before any map is touched, so filenames, mimes and params
        // stay as they were.
        if (!FileUtil.isFile(filepath)) {
            Logger.error(this, "setFile", "file '%s' is not exist.", filepath);
            return false;
        }

        // リストに追加
        this.filenames.put(name, FileUtil.basename(filepath));
        // Only this File path records a file name. The byte[] overload called next writes the same
        // mime under name a second time.
        this.mimes.put(name, mime);
        return this.setFile(name, FileUtil.read(filepath), mime);
    }

    //! ファイル
    /**
    @param  name 属性値
    @param  buff バイトバッファ
    @return 成功すれば true,失敗すれば false
    */
    public boolean setFile(
            String name,
            byte[] buff
    ) {
        // A raw buffer has no file to inspect, so it falls back to MimeUtil.DEFAULT_MIME.
        return setFile(name, buff, MimeUtil.DEFAULT_MIME);
    }

    //! ファイル
    /**
    ファイルをセットします.
    @param  name 属性値
    @param  buff バイトバッファ
    @param  mime マインタイプ
    @return 成功すれば true,失敗すれば false
    */
    public boolean setFile(
            String name,
            byte[] buff,
            String mime
    ) {
        // バイトバッファを設定
        this.params.set(name, buff);
        // This returns true no matter what the two set calls did.
        this.mimes.set(name, mime);

        // 正常終了
        return true;
    }

    //! マインタイプ
    /**
    @param  key  キー名
    @param  mime マインタイプ
    */
    public void setMime(
            String key,
            String mime
    ) {
        this.mimes.set(key, mime);
    }

    //! 整数型セット
    /**
    @param  key   キー名
    @param  value 設定値
    @return 成功すれば true,失敗すれば false
    */
    public boolean setParam(
            String key,
            int value
    ) {
        this.params.set(key, value);
        return true;
    }

    //! 長整数型セット
    /**
    @param  key   キー名
    @param  value 設定値
    @return 成功すれば true,失敗すれば false
    */
    public boolean setParam(
            String key,
            long value
    ) {
        this.params.set(key, value);
        return true;
    }

    //! 文字列セット
    /**
    @param  key   キー名
    @param  value 設定値
    @return 成功すれば true,失敗すれば false
    */
    public boolean setParam(
            String key,
            String value
    ) {
        this.params.set(key, value);
        return true;
    }

    //! パラメーター
    /**
    @param  params パラメーター
    @return 成功すれば true,失敗すれば false
    */
    public boolean setParam(HashMapEX params) {
        // This reports whatever merge reports, unlike the single-value setters, which always
        // return true.
        return this.params.merge(params);
    }

    //! ファイル名リスト
    protected HashMapEX filenames = new HashMapEX();
    //! マインタイプリスト
    protected HashMapEX mimes = new HashMapEX();
    //! パラメーター
    protected HashMapEX params = new HashMapEX();
}
