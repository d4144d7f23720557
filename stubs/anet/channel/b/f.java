// Stand-in for the plugin list (anet.channel.b.f) of the network library that comes with the Aliyun
// push SDK: plugin name to plugin class, read by the registry anet.channel.b.g. No plugin comes with
// this stand-in, so the list starts empty.
package anet.channel.b;

import java.util.HashMap;
import java.util.Map;

public class f {

	public static final Map<String, Class<? extends a>> a = new HashMap<>();
}
