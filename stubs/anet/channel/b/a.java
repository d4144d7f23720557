// Stand-in for the plugin type (anet.channel.b.a) of the network library that comes with the Aliyun
// push SDK: what the plugin registry anet.channel.b.g instantiates from the classes listed in f.a.
package anet.channel.b;

public interface a {
}
