/*
 * Builds protobuf requests for a cloud service and returns most of them Base64-encoded. Device
 * facts come from MyApplication, and the stored UUID comes from SharedPreferencesEntity.
 * getHeartPing nests client, host, user and group messages into a HeartPing. getBaseRequest and
 * getDetected wrap those bytes in an EncryptedMessage inside a BaseRequest with fixed magic,
 * version and agent. getUuidRequest sends only those header fields, while getCompanyInfo returns
 * raw CompanyInfo bytes.
 */
package com.velberia.Utils;

import android.util.Base64;

import apsc.Apsc;
import apsc.Companyinfo;
import apsc.Heart;
import apsc.Type;
import apsc.cloud.Cloudscan;
import apsc.event.detected;

import com.google.protobuf.ByteString;
import com.velberia.view.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有具体的静态方法 pb编码、解码
 * 
 */
public class KingCloudInfo {
	/**
	 * Both fields are read once when the object is built, so a UUID saved later is not seen by
	 * this instance, and MyApplication's instance must already exist.
	 */
	MyApplication myapp = (MyApplication) MyApplication.getInstance()
			.getApplicationContext();
	private String uuid = SharedPreferencesEntity.getInstance().getString(
			"UUID");

	// 客户端状态信息
	public Heart.ClientInfo getClientInfo() {
		return Heart.ClientInfo.newBuilder().setAgent("kingsoft")
				.setVersion("1.0.0").setBase("android_client").build();
	}

	// 登录主机信息
	public Heart.AddrInfo getAddrInfo() {
		return Heart.AddrInfo.newBuilder().setIp(myapp.Ip())
				.setMac(myapp.Mac()).build();
	}

	/**
	 * Reads device name, hardware id, OS version and storage sizes from MyApplication on each call
	 * and adds one address entry from getAddrInfo.
	 */
	public Heart.HostInfo getHostInfo() {
		return Heart.HostInfo.newBuilder()
				.setComputerName(myapp.PhoneName())
				.setHardwareId(myapp.IMEI()).addAddr(getAddrInfo())
				.setOsVer(myapp.Version_phone())
				.setMemorySize(myapp.getStorage_size())
				.setHardiskSize(myapp.getCard_size()).build();
	}

	// 用户信息
	public Heart.UserInfo getUserInfo() {
		return Heart.UserInfo.newBuilder().setWinlogonName("demo_user")
				.setRemark("").setWorkGroup("group").build();
	}

	// 用户组
	public Heart.GroupInfo getGroupInfo() {
		// The group carries the stored UUID and the fixed id "1".
		return Heart.GroupInfo.newBuilder().setUuid(uuid)
				.setGroupId("1").build();
	}

	// 上报文件信息
	public byte[] getDetected(String fileName, int fileSize) {
		byte[] heartPing = getHeartPing();
		// The heartbeat bytes come first and the detection record second;
		// ByteString.copyFrom(parts) joins them in that order with no separator into one data
		// field.
		List<ByteString> parts = new ArrayList<ByteString>();
		// Reports the file as quarantined under data/data/, succeeded, with no reboot needed.
		detected.Result result = detected.Result.newBuilder()
				.setResult(detected.Result.Stat.kQuarantined).addLocation("data/data/")
				.setRebootNeeded(false).setSuccess(true).build();
		Cloudscan.KsClassification ksClassification = Cloudscan.KsClassification
				.newBuilder().setVirusName("demo_user").setKsgTypeId(3L).build();
		// Attaches the classification and the caller's size; the hash fields are fixed values, not
		// computed from the file.
		Cloudscan.FileInfo fileInfo = Cloudscan.FileInfo.newBuilder()
				.setSgMd5("5e5567122ca72d234aaf7ac68bafd9cf").setMd5("5E5567122CA72D234AAF7AC68BAFD9CF")
				.setKCf(ksClassification).setSize(fileSize).build();
		detected.Detected.Builder mBuilder = detected.Detected.newBuilder();
		mBuilder.setFile(fileName);
		// Time is epoch milliseconds at build time, and the file name fills both the file and
		// malware fields.
		mBuilder.setTime(System.currentTimeMillis());
		mBuilder.setMalware(fileName);
		mBuilder.setEngine("");
		mBuilder.setInfo(fileInfo);
		mBuilder.setLevel(0);
		mBuilder.setUploaded(false);
		mBuilder.addResult(result);
		mBuilder.setMode("128");
		detected.Detected detectedMessage = mBuilder.build();
		parts.add(ByteString.copyFrom(heartPing));
		parts.add(ByteString.copyFrom(detectedMessage.toByteArray()));
		Apsc.EncryptedMessage message = Apsc.EncryptedMessage.newBuilder()
				.setT(Type.KnownType.kDetected).setData(ByteString.copyFrom(parts)).build();
		Apsc.BaseRequest baseRequest = Apsc.BaseRequest.newBuilder().setMagic("aspcv000")
				.setVersion(4).setAgent("KingSoftAide").setUuid(uuid)
				.addMsgs(message).build();
		return BaseEncode(baseRequest.toByteArray());
	}

	/*
	 * 获取心跳包
	 */
	public byte[] getBaseRequest() {
		List<ByteString> parts = new ArrayList<ByteString>();
		parts.add(ByteString.copyFrom(getHeartPing()));
		Apsc.EncryptedMessage message = Apsc.EncryptedMessage.newBuilder()
				.setT(Type.KnownType.kHeartPing).setData(ByteString.copyFrom(parts)).build();
		Apsc.BaseRequest baseRequest = Apsc.BaseRequest.newBuilder().setMagic("aspcv000")
				.setVersion(4).setAgent("KingSoftAide").setUuid(uuid)
				.addMsgs(message).build();
		// Base64.DEFAULT wraps output lines every 76 characters and ends with a newline, so the
		// printed length counts those line breaks.
		byte[] request = BaseEncode(baseRequest.toByteArray());
		System.out.println("--------------------------" + request.length);
		return request;
	}

	// 只带UUID的请求
	public byte[] getUuidRequest() {
		// Same header as the other requests but with no messages attached.
		Apsc.BaseRequest baseRequest = Apsc.BaseRequest.newBuilder().setMagic("aspcv000")
				.setVersion(4).setAgent("KingSoftAide").setUuid(uuid).build();
		byte[] request = BaseEncode(baseRequest.toByteArray());
		System.out.println("--------------------------" + new String(request));
		return request;
	}

	/*****************************
	 * 参会信息：client/host/user/组 封装成 heartPing
	 */

	public byte[] getHeartPing() {
		// Each call rebuilds all four parts, so host values reflect the device at that moment.
		Heart.HeartPing heartPing = Heart.HeartPing.newBuilder().setClient(getClientInfo())
				.setHost(getHostInfo()).setUser(getUserInfo())
				.setGroup(getGroupInfo()).build();
		return heartPing.toByteArray();
	}

	/**
	 * 
	 * 公司信息： CompanyInfo
	 * 
	 * */
	public byte[] getCompanyInfo() {
		// 联系人信息
		Companyinfo.Contact contact = Companyinfo.Contact.newBuilder().setName("593").setVal("192")
				.build();
		// 管理员信息
		Companyinfo.Administartor administartor = Companyinfo.Administartor.newBuilder().setName("demo_user")
				.addContacts(contact).build();
		// 用户信息
		Companyinfo.UserAlias userAlias = Companyinfo.UserAlias.newBuilder().setAlias("demo_user")
				.setDepartment("kaifa").setTitle("kai").setAdmin(administartor)
				.setComments("qqq").build();
		// 公司信息
		Companyinfo.CompanyInfo companyInfo = Companyinfo.CompanyInfo.newBuilder().setName("samplecorp")
				.setAddress("\ufffd\u0439\u0634\ufffd").addAlias(userAlias).build();
		// Returned raw, without the Base64 step the request builders apply.
		return companyInfo.toByteArray();
	}

	/**
	 * Base64编码、解码
	 */
	public static byte[] BaseEncode(byte[] data) {
		// Output is line-wrapped; BaseDecode uses the same flag and accepts it back.
		return Base64.encode(data, Base64.DEFAULT);
	}

	public static byte[] BaseDecode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}
}
