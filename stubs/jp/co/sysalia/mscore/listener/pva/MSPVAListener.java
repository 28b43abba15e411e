// Stand-in for the CA Reward SDK (jp.co.sysalia): receives the SDK's messages as query strings
// ("type=...&status=...&placement=...").
package jp.co.sysalia.mscore.listener.pva;

public interface MSPVAListener {
	void onPVAMessage(String data);
}
