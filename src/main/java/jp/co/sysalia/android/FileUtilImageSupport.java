package jp.co.sysalia.android;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmap-to-file helpers; each one encodes the whole image in memory and then passes it to write,
 * which also creates missing parent directories.
 */
public class FileUtilImageSupport extends FileUtilIOSupport
{
    /**
     * 圧縮をサポートする。
     * 
     * @param image ビットマップ。
     * @param filePath ファイルの保存先。
     * @param type 圧縮形式。
     * @param quality イメージ品質。
     * @return 成功したらtrueを返す。
     */
    protected static boolean execute (
        Bitmap image, File filePath,
        Bitmap.CompressFormat type, int quality
    )
    {
        if (null == image)
        {
            Logger.error (FileUtil.class, "execute", "bitmap is null.");
            return false;
        }
        if (null == filePath)
        {
            Logger.error (FileUtil.class, "execute", "file is null.");
            return false;
        }
        
        // The file is opened only after compression finishes, and an existing file is overwritten,
        // not appended to.
        ByteArrayOutputStream stream = new ByteArrayOutputStream ();
        image.compress (type, quality, stream);
        return write (stream.toByteArray (), filePath);
    }
    
    /**
     * ビットマップをJPG形式で作成する。
     * @param image ビットマップ。
     * @param filePath ファイルパス。
     * @return 成功したらtrueを返す。
     */
    public static boolean jpg (Bitmap image, File filePath)
    {
        // 100 is the highest quality and gives the largest JPEG.
        return execute (image, filePath, Bitmap.CompressFormat.JPEG, 100);
    }
    
    /**
     * ビットマップを圧縮されたJPG形式で作成する。
     * @param image ビットマップ。
     * @param quality 画像の品質。0 から 100まで。
     * @param filePath ファイルパス。
     * @return 成功したらtrueを返す。
     */
    public static boolean jpg (Bitmap image, File filePath, int quality)
    {
        return execute (
            image, filePath, Bitmap.CompressFormat.JPEG, quality
        );
    }
    
    /**
     * JPGを作成する。
     * @param image ビットマップ。
     * @param filePath ファイルパス。
     * @return 成功したらtrueを返す。
     */
    public static boolean jpg (Bitmap image, String filePath)
    {
        return jpg (image, new File (filePath));
    }
    
    /**
     * JPGを作成する。
     * @param image ビットマップ。
     * @param quality 画像品質。 0 から 100まで。
     * @param filePath ファイルパス。
     * @return 成功したらtrueを返す。
     */
    public static boolean jpg (Bitmap image, String filePath, int quality)
    {
        return jpg (image, new File (filePath), quality);
    }
    
    /**
     * 指定した圧縮形式で画像を作成する。
     */
    public static boolean jpg (
        Bitmap image, String filePath, Bitmap.CompressFormat type, int quality
    )
    {
        // Despite the name, the file is written in whatever format type names, not always JPEG.
        return execute (image, new File (filePath), type, quality);
    }
    
    /**
     * PNGを作成する。
     * 
     * @param image ビットマップ。
     * @param filePath ファイルパス。
     * @return 成功したらtrueを返す。
     */
    public static boolean png (Bitmap image, File filePath)
    {
        // PNG is lossless, so the quality value has no effect here.
        return execute (image, filePath, Bitmap.CompressFormat.PNG, 100);
    }
    
    /**
     * PNGを作成する。
     * @param image ビットマップ。
     * @param filePath ファイルパス。
     * @return 成功したらtrueを返す。
     */
    public static boolean png (Bitmap image, String filePath)
    {
        return png (image, new File (filePath));
    }
}
