/*
 * Builds the packets this client sends to the management server. Each builder fills a bean from
 * fixed values, the application object or the settings store. It serializes the bean to JSON and
 * passes the bytes with a Protocol command code to ProtoHead, which puts a header of
 * HEADER_LENGTH_DATA bytes in front of the body. The host ID is read from the settings store, so
 * an unset ID falls back to that store's one-argument getString default.
 */
package com.velberia.Utils;

import com.google.gson.Gson;
import com.drarivik.policemanageconsole.bean.KANGetUpdatePath;
import com.drarivik.policemanageconsole.bean.KsV8StaticInfo;
import com.drarivik.policemanageconsole.bean.ProtocolHeader;
import com.drarivik.policemanageconsole.bean.clientState;
import com.drarivik.policemanageconsole.bean.clientVersionInfo;
import com.drarivik.policemanageconsole.bean.hostInfo;
import com.drarivik.policemanageconsole.bean.scanFinishInfo;
import com.drarivik.policemanageconsole.bean.virusInfo;
import com.velberia.view.MyApplication;

public class V8Info {
	
	/**
	 * Evaluated at each construction, so a V8Info can be built only once the application exists;
	 * the cast needs the application context to be the MyApplication object.
	 */
	MyApplication myapp = (MyApplication)MyApplication.getInstance().getApplicationContext();
	
	public byte[] preClientVersionInfo() {
		clientVersionInfo cvi = new clientVersionInfo();
		cvi.setMajorDrWebVer("926036283");
		cvi.setMajorEngineVer("131792901");
		cvi.setMajorMainVer("131989506");
		cvi.setMajorVirusVer("131989510");
		cvi.setMinorDrWebVer("808333358");
		cvi.setMinorEngineVer("262144");
		cvi.setMinorMainVer("1114928");
		cvi.setMinorVirusVer("720913");
		cvi.setUpdatePath("");
		// Apart from this time stamp, every field of this packet is a fixed string, so successive
		// calls differ only in the update time.
		cvi.setUpdateTime(String.valueOf(System.currentTimeMillis()));
		cvi.setVirusFamily("6175904");
		String cviJson = cvi.toJson(cvi);
		byte[] bytes = cviJson.getBytes();
		return ProtoHead(bytes, Protocol.UPDATE_FINISHED_FEEDBACK);
	}
	
	public byte[] HostInfo() {
		hostInfo hi = new hostInfo();
		hi.setDomain("workgroup");
		hi.setHostID(SharedPreferencesUtil.getInstance().getString(
				SharedPreferencesUtil.HOST_ID));
		hi.setHostIP(myapp.Ip());
		hi.setHostName(myapp.PhoneName());
		hi.setHostType("1");
		hi.setLastLoginTime(String.valueOf(System.currentTimeMillis()));
		// The MAC field is filled with the device IMEI supplied by the application.
		hi.setMAC(myapp.IMEI());
		hi.setOSType("200");
		hi.setProtocol("1");
		hi.setUserType("0");
		hi.setnListenPort("2015");
		String hiJson = hi.toJson(hi);
		byte[] bytes = hiJson.getBytes();
		// The logged packet is built separately from the returned one; both wrap the same JSON
		// bytes.
		System.out.println(new String(ProtoHead(bytes, Protocol.REG)));
		return ProtoHead(bytes, Protocol.REG);
	}

	public byte[] clientState() {
		clientState cs = new clientState();
		cs.setArpState("0");
		cs.setFirewallStatus("0");
		cs.setMailMonState("0");
		cs.setMainModuleState("0");
		cs.setUDiskMonState("0");
		cs.setUserType("0");
		cs.setWatchState("0");
		cs.setHostIP(myapp.Ip());
		cs.setListenPort("2015");
		String csJson = cs.toJson(cs);
		byte[] bytes = csJson.getBytes();
		System.out
				.println(new String(ProtoHead(bytes, Protocol.HEART_BEAT)));
		return ProtoHead(bytes, Protocol.HEART_BEAT);
	}

	public byte[] preScanFinishInfo(scanFinishInfo sfi) {
		// A null argument is replaced by a new bean, so the packet is then built from that bean's
		// default fields.
		if (sfi == null) {
			sfi = new scanFinishInfo();
		}
		String sfiJson = sfi.toJson(sfi);
		byte[] bytes = sfiJson.getBytes();
		return ProtoHead(bytes, Protocol.SCAN_FINISH_FEEDBACK);
	}

	public byte[] preVirusInfo(virusInfo vi) {
		// Unlike preScanFinishInfo, a null argument throws NullPointerException here.
		String viJson = vi.toJson(vi);
		byte[] bytes = viJson.getBytes();
		return ProtoHead(bytes, Protocol.VIRUS_INFO_FEEDBACK);
	}

	public byte[] preUpdatePath() {
		KANGetUpdatePath path = new KANGetUpdatePath();
		path.setHostID(SharedPreferencesUtil.getInstance().getString(
				SharedPreferencesUtil.HOST_ID));
		// Serialized with Gson directly, where the other builders call the bean's own toJson.
		Gson gson = new Gson();
		String json = gson.toJson(path);
		byte[] bytes = json.getBytes();
		return ProtoHead(bytes, Protocol.GET_UPDATE_PATH);
	}

	/**
	 * The header gets the command code, the send-command packet type, the body length and the
	 * body's last byte. The body must be non-empty, because reading data[data.length - 1] on an
	 * empty array throws ArrayIndexOutOfBoundsException before the try. Example: a 100-byte body
	 * yields a 132-byte packet with the body starting at offset 32.
	 */
	public byte[] ProtoHead(byte[] data, int cmd) {
		ProtocolHeader mProtocolHeader = new ProtocolHeader(cmd,
				KsV8StaticInfo.ENUM_PTL_TYPE.emSendCommand.getValue(),
				data.length, 0, data[data.length - 1], 0);
		try {
			byte[] packet = new byte[data.length + Protocol.HEADER_LENGTH_DATA];

			// 复制包头字节数组
			System.arraycopy(
					mProtocolHeader.combineByteArr(mProtocolHeader), 0,
					packet,
					0,
					mProtocolHeader.combineByteArr(mProtocolHeader).length);
			// 复制json数据字节数组
			System.arraycopy(data, 0, packet,
					Protocol.HEADER_LENGTH_DATA, data.length);

			// Runs only when both copies succeed; a NullPointerException while building the header
			// skips it and the method returns null.
			mProtocolHeader.release();
			return packet;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return null;
	}
}
