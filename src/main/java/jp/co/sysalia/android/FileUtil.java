/*
 * Static helpers that work on path strings: base names, directory names, extensions and absolute
 * paths, plus joining, splitting and trimming. Most File overloads turn the File into its absolute
 * path and pass it to the String form. The methods that check for null log the problem and return
 * null, -1 or an empty array. FileUtil inherits the IO and image helpers from its superclass
 * chain, so callers reach those through FileUtil as well.
 */
package jp.co.sysalia.android;

import java.io.File;
import java.util.ArrayList;

public class FileUtil extends FileUtilImageSupport
{
    public static String basename (File path)
    {
        if (null == path)
        {
            Logger.error (FileUtil.class, "basename", "path is null.");
            return null;
        }
        return basename (path.getAbsolutePath ());
    }
    
    public static String basename (String path)
    {
        if (null == path)
        {
            Logger.error (FileUtil.class, "basename", "path is null.");
            return null;
        }
        // File.getName drops any trailing separator and the directories before the name, so
        // "/a/b.txt" gives "b.txt" and "/a/b/" gives "b".
        return new File (path).getName ();
    }
    
    public static String dirname (File path)
    {
        if (null == path)
        {
            // A null File returns null here without logging, unlike dirname(String).
            return null;
        }
        return dirname (path.getAbsolutePath ());
    }
    
    public static String dirname (String path)
    {
        if (null == path)
        {
            Logger.error (FileUtil.class, "dirname", "path is null.");
            return null;
        }
        
        // An existing directory is returned unchanged rather than its parent, so dirname("/tmp")
        // is "/tmp" when /tmp exists.
        if (isDir (path))
        {
            return path;
        }
        
        // Otherwise the result is the text before the last slash: "/a/b.txt" gives "/a", a bare
        // "b.txt" gives the working directory's absolute path, and "/b.txt" gives the root.
        int nPos = path.lastIndexOf ("/");
        if (nPos < 0)
        {
            return new File (".").getAbsolutePath ();
        }
        if (0 == nPos)
        {
            return new File ("/").getAbsolutePath ();
        }
        return path.substring (0, nPos);
    }
    
    public static boolean empty (File file)
    {
        return null == file;
    }
    
    public static boolean empty (File [] file)
    {
        return null == file;
    }
    
    public static String escape (String path)
    {
        // Null or empty input is returned as is; "C:/a" becomes "C__a".
        if (StringUtil.empty (path))
        {
            return path;
        }
        
        // スラッシュとコロンをアンダースコアに置換する
        return path.replace ("/", "_").replace (":", "_");
    }
    
    public static String getAbsolutePath (File path)
    {
        if (null == path)
        {
            Logger.error(FileUtil.class, "getAbsolutePath", "path is null.");
            return null;
        }
        return path.getAbsolutePath ();
    }
    
    public static String getAbsolutePath (String path)
    {
        return getAbsolutePath (new File (path));
    }
    
    public static String [] getAbsolutePath (File [] file)
    {
        // A null array gives an empty array, and null elements are skipped, so the result can be
        // shorter than the input.
        ArrayList<String> list = new ArrayList<String> ();
        if (null == file)
        {
            return ArrayUtil.toStringArray (list);
        }
        
        for (File aFile: file)
        {
            if (empty (aFile))
            {
                continue;
            }
            list.add (aFile.getAbsolutePath ());
        }
        
        return ArrayUtil.toStringArray (list);
    }
    
    public static String getExtension (String path)
    {
        String filename = basename (path);
        int dotBeforeIndex = filename.lastIndexOf (".");
        // A name with no dot, or with a dot as its last character, gives "": "a.tar.gz" gives
        // "gz", while "name." and "README" give "", and ".bashrc" gives "bashrc".
        if (dotBeforeIndex < 0 || dotBeforeIndex == filename.length () - 1)
        {
            return "";
        }
        return filename.substring (dotBeforeIndex + 1);
    }
    
    public static long getLastModified (File path)
    {
        if (null == path)
        {
            Logger.error (FileUtil.class, "getLastModified", "file is null.");
            return -1;
        }
        return path.lastModified ();
    }
    
    public static long getLastModified (String path)
    {
        return getLastModified (new File (path));
    }

    public static String getName (String path)
    {
        String filename = basename (path);
        // The name is cut at its last dot: "a.tar.gz" gives "a.tar", ".bashrc" gives "", and
        // "README" is returned whole.
        int dotIndex = filename.lastIndexOf (".");
        if (dotIndex < 0)
        {
            return filename;
        }
        return filename.substring (0, dotIndex);
    }
    
    public static String getParent (String path)
    {
        if (null == path)
        {
            Logger.error (FileUtil.class, "getParent", "path is null.");
            return null;
        }
        // Unlike dirname, File.getParent returns null for a path with no separator and does not
        // check whether the path is a directory.
        return new File (path).getParent ();
    }
    
    public static boolean isAbsolutePath (String path)
    {
        // Only a leading slash counts, so "./a" and "a/b" are treated as relative.
        return StringUtil.preg_match ("^/", path);
    }
    
    public static boolean isRoot (String path)
    {
        return StringUtil.equals ("/", path);
    }
    
    public static String join (String dirname, String basename)
    {
        if (StringUtil.empty (dirname))
        {
            return basename;
        }
        
        String path = dirname;
        // Adding a trailing slash makes "a/b" and "a/b/" pass the same base to URIUtil.resolve; an
        // empty dirname returns basename unchanged.
        if (!dirname.endsWith ("/"))
        {
            path = String.format ("%s/", dirname);
        }
        return URIUtil.resolve (path, basename);
    }
    
    public static String realpath (String path)
    {
        // The result is not canonical, because File.getAbsolutePath keeps ".." segments and links
        // as given.
        return getAbsolutePath (path);
    }
    
    /**
     * 渡されたパスを配列に分割する。
     *
     * @param path 分割したいディレクトリの文字列
     */
    public static String [] split (String path)
    {
        // Adding a leading slash makes relative and absolute input split the same way: "a/b"
        // becomes "/a/b", whose split starts with an empty piece before "a", and slice(dirs, 1)
        // drops that piece.
        if (!isAbsolutePath (path))
        {
            path = String.format ("/%s", path);
        }
        if (isRoot (path))
        {
            // The root yields one empty segment, and so does an empty path once it has been given
            // its slash.
            return new String [] { "" };
        }
        String [] dirs = StringUtil.preg_split ("/", path);
        return ArrayUtil.slice (dirs, 1);
    }
    
    /**
     * 先頭のスラッシュを除去する。
     */
    public static String trimFirstSlash (String path)
    {
        ArrayList<String> match = new ArrayList<String> ();
        // Group 1 is everything after the first slash, so only one slash is removed: "//a" gives
        // "/a". A path without a leading slash comes back unchanged.
        if (!StringUtil.preg_match ("^\\/(.*)$", path, match))
        {
            return path;
        }
        return match.get (1);
    }
    
    /**
     * 末尾から?以降を切り捨てる。
     */
    public static String trimLastQuestion (String path)
    {
        if (!StringUtil.preg_match ("\\?", path))
        {
            return path;
        }
        // The greedy group keeps the text before the last '?', so "a?b?c" gives "a?b".
        return StringUtil.preg_match ("^(.*)\\?.*$", path, 1);
    }
}
