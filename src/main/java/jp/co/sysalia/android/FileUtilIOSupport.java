/*
 * File-system operations on whole files: copy, recursive delete, directory creation, move, read,
 * touch and write, which report failure through a false or null result. Most String, File and
 * array overloads pass their work to one central method per operation, so checks such as the null
 * guard sit in delete(File) or in write(byte[], File, boolean). Writes first create the target's
 * directory with mkdir(dirname(...)), then open the stream, write to it, and close it on both the
 * success and failure paths. Deletion goes down into directories through delete(String) and
 * delete(File), but not into entries that isSymbolicLink reports as links.
 */
package jp.co.sysalia.android;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtilIOSupport extends FileUtilListSupport
{
    public static boolean copy (String src, String dst)
    {
        // StringUtil.emptyOR rejects the call when either path is empty. Unlike write, copy does
        // not create the directory of dst first.
        if (StringUtil.emptyOR (src, dst))
        {
            Logger.error (FileUtil.class, "copy", "from or to is empty.");
            return false;
        }
        
        if (!new File (src).exists ())
        {
            Logger.error (FileUtil.class, "copy", "from is not valid.");
            return false;
        }
        
        long copiedBytes = StreamUtil.copy (
            StreamUtil.getFileInputStream (src),
            StreamUtil.getFileOutputStream (dst)
        );
        // StreamUtil.copy reports a failed copy as a negative count; copying zero bytes, as from
        // an empty source file, still counts as success.
        if (copiedBytes > -1)
        {
            return true;
        }
        return false;
    }
    
    /**
     * For a non-null path the result is always true, whether the file was already gone, was
     * removed or was left in place, and the results for the children are ignored; a failed removal
     * shows up only in the trace log.
     */
    public static boolean delete (File path)
    {
        if (null == path)
        {
            Logger.error (FileUtil.class, "delete", "file is null.");
            return false;
        }
        
        String absPath = path.getAbsolutePath ();
        // Children are removed first, each through delete(String), because File.delete fails on a
        // directory that still has entries. A link to a directory is removed itself and its
        // target's entries are kept; an unreadable listing leaves the entries in place.
        if (path.isDirectory () && !isSymbolicLink (path))
        {
            String [] names = path.list ();
            for (String name: names == null ? new String [0] : names)
            {
                delete (String.format ("%s/%s", absPath, name));
            }
        }
        if (!path.exists ())
        {
            Logger.trace (
                FileUtil.class, "delete",
                "'%s' is already deleted.", absPath
            );
            return true;
        }
        if (!path.delete ())
        {
            Logger.trace (
                FileUtil.class, "delete",
                "failed to delete '%s'.", absPath
            );
            // 削除に失敗してもエラーとはみなさず、trueを返す
            return true;
        }
        
        Logger.trace (
            FileUtil.class, "delete",
            "'%s' is deleted.", absPath
        );
        return true;
    }
    
    /**
     * Only the parent is canonicalized before the name is added back, so links higher up in the
     * path do not count and the two forms differ only when the last part is itself a link. With
     * /tmp/link pointing at /data/x, the canonical /data/x differs from /tmp/link and the result
     * is true.
     */
    private static boolean isSymbolicLink (File path)
    {
        try
        {
            File inCanonicalDir = new File (path.getAbsoluteFile ().getParentFile ().getCanonicalFile (), path.getName ());
            return !inCanonicalDir.getCanonicalFile ().equals (inCanonicalDir.getAbsoluteFile ());
        }
        catch (Exception e)
        {
            // Any failure counts as a link, including the NullPointerException raised for the
            // root, which has no parent file, so delete removes such an entry without going into
            // it.
            return true;
        }
    }
    
    public static boolean delete (String path)
    {
        if (null == path)
        {
            Logger.error (FileUtil.class, "delete", "path is null.");
            return false;
        }
        return delete (new File (path));
    }
    
    public static boolean delete (File [] path)
    {
        if (null == path)
        {
            return false;
        }
        // The loop stops at the first false, which delete(File) returns only for a null element,
        // so the entries after a null are left in place.
        for (File i: path)
        {
            if (!delete (i))
            {
                return false;
            }
        }
        return true;
    }
    
    public static boolean delete (String [] path)
    {
        if (null == path)
        {
            return false;
        }
        // A null element stops the loop and leaves the rest, the same as with the File array.
        for (String i: path)
        {
            if (!delete (i))
            {
                return false;
            }
        }
        return true;
    }
    
    public static boolean deleteIfExist (File path)
    {
        if (null == path)
        {
            return true;
        }
        
        // A null or missing path counts as already deleted and returns true.
        if (!isExist (path))
        {
            return true;
        }
        
        return delete (path);
    }
    
    public static boolean deleteIfExist (String path)
    {
        if (null == path)
        {
            return true;
        }
        return deleteIfExist (new File (path));
    }
    
    public static boolean mkdir (File path)
    {
        if (null == path)
        {
            Logger.trace (FileUtil.class, "mkdir", "dir is null.");
            return false;
        }
        
        // Any existing path returns true, even a regular file that stands where the directory
        // should be; mkdirs also creates any missing parents.
        if (path.exists ())
        {
            return true;
        }
        
        if (!path.mkdirs ())
        {
            Logger.error (
                FileUtil.class, "mkdir",
                "failed to create directory '%s'.", path
            );
            return false;
        }
        return true;
    }
    
    public static boolean mkdir (String path)
    {
        // StringUtil.empty rejects the path before a File is built.
        if (StringUtil.empty (path))
        {
            return false;
        }
        
        return mkdir (new File (path));
    }
    
    public static boolean mv (String from, String to)
    {
        if (StringUtil.emptyOR (from, to))
        {
            Logger.error (FileUtil.class, "mv", "from or to is empty.");
            return false;
        }
        
        File srcFile = new File (from);
        
        if (FileUtil.empty (srcFile))
        {
            Logger.error (FileUtil.class, "mv", "from is not valid.");
            return false;
        }
        
        // 移動先がディレクトリなら、その中へ同名で移動する
        if (FileUtil.isDir (to))
        {
            File dstDir = new File (to);
            // For example, mv("/a/x.txt", "/b") with /b a directory moves the file to /b/x.txt.
            return srcFile.renameTo (new File (dstDir, FileUtil.basename (from)));
        }
        
        // Otherwise to names the new file and its directory comes from dirname, so a bare "y.txt"
        // lands in the working directory. renameTo creates no directories, and its result is
        // returned without logging.
        File dstFile = new File (FileUtil.dirname (to));
        return srcFile.renameTo (new File (dstFile, FileUtil.basename (to)));
    }
    
    public static byte [] read (File filePath)
    {
        if (null == filePath)
        {
            Logger.error (FileUtil.class, "read", "file is null.");
            return null;
        }
        
        return read (filePath.getAbsolutePath ());
    }
    
    public static byte [] read (String filePath)
    {
        return InputStreamUtil.read (StreamUtil.getFileInputStream (filePath));
    }
    
    public static String readString (File file)
    {
        byte [] buffer = read (file);
        if (null == buffer)
        {
            return null;
        }
        else
        {
            // new String(bytes) decodes with the platform default charset, the same one that
            // getBytes() uses in the String write overloads.
            return new String (buffer, 0, buffer.length);
        }
    }
    
    public static String readString (String path)
    {
        byte [] buffer = read (path);
        if (null == buffer)
        {
            return null;
        }
        else
        {
            return new String (buffer, 0, buffer.length);
        }
    }
    
    public static boolean touch (String path)
    {
        // With append set by isFile, an existing file gets zero bytes added and keeps its
        // contents, while a missing file is created empty along with its directory.
        return FileUtil.write (new byte [0], path, isFile (path));
    }
    
    public static boolean write (InputStream text, File out)
    {
        // After the parent directory is made, the stream is opened with append false, so existing
        // content is replaced.
        if (!mkdir (FileUtil.dirname (out)))
        {
            Logger.trace (
                FileUtil.class, "write",
                "failed to make dir '%s'.", FileUtil.dirname (out)
            );
            return false;
        }
        
        FileOutputStream outStream = FileOutputStreamUtil.get (out, false);
        // A negative count from StreamUtil.copy marks failure; the output stream is closed on both
        // paths.
        if (StreamUtil.copy (text, outStream) < 0)
        {
            Logger.error (
                FileUtil.class, "write",
                "failed to write buffer to file '%s'.", out
            );
            OutputStreamUtil.close (outStream);
            return false;
        }
        
        OutputStreamUtil.close (outStream);
        return true;
    }
    
    public static boolean write (InputStream text, String path)
    {
        return write (text, new File (path));
    }
    
    public static boolean write (String text, File out)
    {
        return write (text, out, false);
    }
    
    public static boolean write (String text, File out, boolean append)
    {
        if (null == text)
        {
            Logger.error (FileUtil.class, "write", "text is null.");
            return false;
        }
        
        // getBytes() encodes with the platform default charset.
        return write (text.getBytes (), out, append);
    }
    
    public static boolean write (String text, String path)
    {
        return write (text, path, false);
    }
    
    public static boolean write (String text, String path, boolean append)
    {
        if (null == text)
        {
            Logger.error (FileUtil.class, "write", "text is null.");
            return false;
        }
        
        return write (text.getBytes (), path, append);
    }

    public static boolean write (byte [] buffer, File file)
    {
        return write (buffer, file, false);
    }
    
    public static boolean write (byte [] buffer, File file, boolean append)
    {
        // Both arguments are checked before any directory is created, so a null argument leaves
        // the file system untouched.
        if (null == buffer || null == file)
        {
            Logger.error (FileUtil.class, "write", "buffer or file is null.");
            return false;
        }
        
        // mkdir returns true when the directory already exists, so only a failed creation stops
        // the write here.
        if (!mkdir (FileUtil.dirname (file)))
        {
            Logger.trace (
                FileUtil.class, "write",
                "failed to make dir '%s'.", FileUtil.dirname (file)
            );
            return false;
        }
        
        // With append false, existing content is replaced; with true, the buffer is added after
        // it. A stream that could not be opened is caught by the check that follows.
        FileOutputStream outputStream = FileOutputStreamUtil.get (
            file, append
        );
        if (StreamUtil.empty (outputStream))
        {
            Logger.error (
                FileUtil.class, "write",
                "failed to open write file '%s'.", file
            );
            return false;
        }
        
        if (!OutputStreamUtil.write (outputStream, buffer))
        {
            Logger.error (
                FileUtil.class, "write",
                "failed to write buffer to file '%s'.", file
            );
            // The stream is closed on the failure path too, before false is returned.
            OutputStreamUtil.close (outputStream);
            return false;
        }
        
        OutputStreamUtil.close (outputStream);
        return true;
    }

    public static boolean write (byte [] text, String path)
    {
        return write (text, new File (path));
    }
    
    public static boolean write (byte [] text, String path, boolean append)
    {
        return write (text, new File (path), append);
    }
}
