package com.drarivik.policemanageconsole.bean;

/**升级清单文件信息<br>*/
public class UpdateFile {
	/**升级文件名*/
	public String FileName;
    /** 升级文件版本号 */
    public String FileVersion;
    /** 升级文件存放位置的相对路径 */
    public String Path;
    /** 升级到本地的文件crc校验值 */
    public String FileCrc;
    /** 0 非压缩文件; 1 zip压缩包文件</br>
     * 1. 如果打压缩包，下载到本地后，解压操作由客户端具体实现。
     * 2. 在打包过程中，打好的包不希望被工具更改，但是又有仅升级压缩包内文件中部分文件的需求，这种情况就美欧压缩标记*/
    public String FT;
    /** 下载到本地的文件大小 */
    public String FileSize;
    /**收费版Key值或试用的Key值</br>收费版： 如果该处填写的是收费版Key值，更新包中会包含收费版升级清单文件，此字段存在且不为空客户端使用该值与内置的CC认证码比较然后升级，否则忽略该字段。</br>
      试用版： 如果该处填写的是试用版Key值，更新包中会包含试用版升级清单文件，此字段存在且不为空客户端使用该值与内置的认证码比较然后升级，否则忽略该字段。*/
    public String S_FileName;
    /** 收费版升级清单文件相对于更新包的位置 */
    public String R_Path;
    /** 收费版升级清单文件的文件大小 */
    public String S_FileSize;
    
    /**
     * By following constructor, the default constructor must be given explicitly.
     */
    public UpdateFile(){
    	
    }

    /**
     * Minimal form for CRC checks; the other fields stay null.
     */
    public UpdateFile(String filename,String filecrc){
    	this.FileName=filename;
    	this.FileCrc=filecrc;
    }

    /**
     * Like the two-argument form, plus the size; sizes are kept as strings exactly as listed.
     */
    public UpdateFile(String filename,String filecrc,String filesize){
    	this.FileName=filename;
    	this.FileCrc=filecrc;
    	this.FileSize=filesize;
    }
    
   /**
    * 构造函数
    * @param filename 升级文件名
    * @param fileversion 升级文件版本号
    * @param path 文件存放位置的相对路径
    * @param filecrc 升级到本地的文件crc校验值
    * @param ft 0 非压缩文件,1 zip压缩包文件
    * @param filesize 文件大小
    * @param r_path 收费版升级清单文件相对于更新包的位置
    * @param s_filesize 收费版升级清单文件的文件大小
    * @param s_filename 收费版Key值或试用的Key值
    */
    public UpdateFile(String filename,String fileversion,String path,String filecrc,String ft,String filesize,String r_path,String s_filesize, String s_filename){
    	this.FileName=filename;
    	this.FileVersion=fileversion;
    	this.Path=path;
    	this.FileCrc=filecrc;
    	this.FT=ft;
    	this.FileSize=filesize;
    	this.R_Path=r_path;
    	this.S_FileSize=s_filesize;
    	this.S_FileName=s_filename;
    }
    
	/**升级文件名
	 * @return the fileName
	 */
	public String getFileName() {
		return FileName;
	}
	/**升级文件名
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	/**升级文件版本号
	 * @return the fileVersion
	 */
	public String getFileVersion() {
		return FileVersion;
	}
	/**升级文件版本号
	 * @param fileVersion the fileVersion to set
	 */
	public void setFileVersion(String fileVersion) {
		FileVersion = fileVersion;
	}
	/**该文件在升级包内的相对路径
	 * @return the path
	 */
	public String getPath() {
		return Path;
	}
	/**该文件在升级包内的相对路径
	 * @param path the path to set
	 */
	public void setPath(String path) {
		Path = path;
	}
	/**升级到本地的文件crc校验值
	 * @return the fileCrc
	 */
	public String getFileCrc() {
		return FileCrc;
	}
	/**升级到本地的文件crc校验值
	 * @param fileCrc the fileCrc to set
	 */
	public void setFileCrc(String fileCrc) {
		FileCrc = fileCrc;
	}
	
	/**<note> 0 非压缩文件<br>
     * 1 zip压缩包文件<br>
     * </note>
	 * @return the fT
	 */
	public String getFT() {
		return FT;
	}
	
	/**<note> 0 非压缩文件<br>
     * 1 zip压缩包文件<br>
     * </note>
	 * @param fT the fT to set
	 */
	public void setFT(String fT) {
		FT = fT;
	}
	/**下载到本地的文件大小
	 * @return the fileSize
	 */
	public String getFileSize() {
		return FileSize;
	}
	/**下载到本地的文件大小
	 * @param fileSize the fileSize to set
	 */
	public void setFileSize(String fileSize) {
		FileSize = fileSize;
	}
	/**收费版升级清单文件相对于更新包的位置
	 * @return the r_Path
	 */
	public String getR_Path() {
		return R_Path;
	}
	/**收费版升级清单文件相对于更新包的位置
	 * @param r_Path the r_Path to set
	 */
	public void setR_Path(String r_Path) {
		R_Path = r_Path;
	}
	
	/**收费版升级清单大小
	 * @return the s_FileSize
	 */
	public String getS_FileSize() {
		return S_FileSize;
	}
	/**收费版升级清单大小
	 * @param s_FileSize the s_FileSize to set
	 */
	public void setS_FileSize(String s_FileSize) {
		S_FileSize = s_FileSize;
	}
	
	public String getS_FileName() {
		return S_FileName;
	}
	
	public void setS_FileName(String s_FileName) {
		S_FileName = s_FileName;
	}
	
}
