package jp.co.sysalia.android;

import java.io.OutputStream;

/**
 * @description OutputStream ユーティリティクラス
 */

public class OutputStreamUtil {
    //! クローズ
    public static boolean close(OutputStream stream) {
        // A null stream throws NullPointerException here, which the catch turns into false.
        try {
            stream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    //! 出力
    /**
     バイト配列をストリームに書き出す.
     @param stream ストリーム
     @param array  出力データのバイト配列
     @return 成功すれば true,失敗すれば false
     */
    public static boolean write(
            OutputStream stream,
            byte[] array
    ) {
        // ストリームが null の場合は実行しない
        if (stream == null) {
            Logger.error(StreamBase.class, "write", "stream is null.");
            return false;
        }

        try {
            // A null array throws inside the try and yields false. The stream is never closed
            // here, on success or failure, so the caller still owns it.
            stream.write(array);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StreamBase.class, "write", "failed to write.");
            return false;
        }
    }

    //! 出力
    /**
     バイト配列をストリームに書き出す.
     @param stream ストリーム
     @param array  出力データのバイト配列
     @param start  配列の出力開始位置
     @param length 出力する長さ
     @return 成功すれば true,失敗すれば false
     */
    public static boolean write(
            OutputStream stream,
            byte[] array,
            int start,
            int length
    ) {
        // ストリームが null の場合は実行しない
        if (stream == null) {
            Logger.error(StreamBase.class, "write", "stream is null.");
            return false;
        }

        try {
            // A start or length outside the array throws IndexOutOfBoundsException, which is
            // caught and reported as false.
            stream.write(array, start, length);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(StreamBase.class, "write", "failed to write.");
            return false;
        }
    }

    //! 出力
    /**
     文字配列をバイト配列に変換してストリームに書き出す.
     @param stream ストリーム
     @param array  出力データの文字配列
     @param start  配列の出力開始位置
     @param length 出力する長さ
     @return 成功すれば true,失敗すれば false
     */
    public static boolean write(
            OutputStream stream,
            char[] array,
            int start,
            int length
    ) {
        // 初期チェック
        if (array == null) return false;

        // 配列変換 (the range is encoded in the platform default charset, as String.getBytes does)
        if (start < 0 || length < 0 || start + length > array.length) return false;
        byte[] buff = new String(array, start, length).getBytes();
        return write(stream, buff, 0, buff.length);
    }
}
