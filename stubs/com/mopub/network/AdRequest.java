// Stand-in for the MoPub SDK (com.mopub): one of the library's classes that the adapter looks up
// to see that the library is packaged.
package com.mopub.network;

public class AdRequest {
}
