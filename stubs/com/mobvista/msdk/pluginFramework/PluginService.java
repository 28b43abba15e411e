// Stand-in for the Mobvista SDK (com.mobvista.msdk): one of the library's classes that the adapter
// looks up to see that the library is packaged.
package com.mobvista.msdk.pluginFramework;

public class PluginService {
}
