/*
 * Finds a ZIP archive's end-of-central-directory record, checks it, and derives a 16-byte digest
 * from the uncompressed sizes and CRCs in the central directory. Initialize calls FindCDOffset,
 * which reads the file's tail or falls back to SearchECD. CheckECD stores the directory offset and
 * entry count that ParseZip later walks. GetSign and CalculateMd5 run ParseZip lazily and cache
 * its result in m_uSign. If classes.dex, AndroidManifest.xml and META-INF/MANIFEST.MF are all
 * found, the file is typed as an APK and the digest covers a five-value summary.
 */
package com.welritra.mobile.android.md5.util;

import com.welritra.mobile.android.md5.datatype.Zipdirentry;
import com.welritra.mobile.android.md5.datatype.Zipendlocator;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class AndroidMd5Tools {
	private String fileName = null;
	/**
	 * 0 means the directory was located but not yet parsed, 1 means a digest is cached, and
	 * FILESTATUS_NOTRECOGNIZED means checking or parsing failed; parsing runs only while it is 0.
	 */
	int m_uStatus;
	int m_uFileType = 0;
	byte[] m_uSign = new byte[16];
	short m_CDCount;
	int m_CDOffset;
	public static final int KSS_DEF_FILENAME_SIZE = 256;

	public static final int KSCOM_S_OK    	 = 0;
	public static final int KSCOM_E_INVALIDARG = 0x80070057;  /* E_INVALIDARG */
	public static final int KSCOM_E_FAIL       = 0x80004005; /* E_FAIL */
	public static final int STATUS_OK 		   = KSCOM_S_OK;
	public static final int STATUS_FAIL 		   = KSCOM_E_FAIL;

	public static final int STATUS_MEMALLOCFAIL = 	STATUS_OK + 2; // 2
	public static final int	FILESTATUS_NOTRECOGNIZED = 0xDEADBEEF;
	public static final int KFSSM_ZIP_FLAG_ENCRYPTED = 0x0001;
	public static final int KFSSM_ZIP_MAXCOMMENT = 1*64*1024;
	public static final int KFSSM_ZIP_ATTRI_DIR  = 0x10;
	public static final int	KFSSM_ZIP_MAGIC_CFH = 0x2014B50;// Central directory
	public static final int KFSSM_ZIP_MAGIC_ECD = 0x6054B50;// EOCD magic
	public static final int KFSSM_ZIP_MAGIC_ECDValue = 0x504B0506;// EOCD magic REORDER BY BYTE
	public static final int enumKFT_NormalFile = ((0x00000000<<4)|0x00000000);
	public static final int enumKFT_ZipFile    = ((0x00000004<<16)|0x00000100);
	public static final int enumKFT_APKFile    = ((0x00000004<<16)|0x00000110);

	public static final int KAEFSM_SIGN_INVAILDVALUE = 0x758D6336;
	public static final int KAEFSM_POS_GETFILETYPE = 0x00544647;

	public static final int KSFILE_SEEK_BEGIN  =  0;
	public static final int KSFILE_SEEK_CURRENT=  1;
	public static final int KSFILE_SEEK_END    =  2;
	
	/**
	 * Keyed by name length, so ParseZip reads a name only when its length is 11, 19 or 20, then
	 * compares the text with the value stored here.
	 */
	public static Map<Integer,String> fileNameSizeMap = new HashMap<Integer,String>();
	
	static{
		fileNameSizeMap.put(11, "classes.dex");
		fileNameSizeMap.put(19, "AndroidManifest.xml");
		fileNameSizeMap.put(20, "META-INF/MANIFEST.MF");
	}
	
	/**
	 * Call this before GetSign or CalculateMd5, since it sets the file name and, through CheckECD,
	 * the offset and count that ParseZip reads.
	 */
	public int Initialize(String fileName){
		this.fileName = fileName;
		if(null == this.fileName || "".equals(this.fileName) || !new File(this.fileName).exists()){
			return -1;
		}
		return FindCDOffset(fileName);
	}
	
	/**
	 * For iType 9 to 12 this returns the int read from m_uSign starting at byte iType-9, so those
	 * windows overlap. KAEFSM_POS_GETFILETYPE returns the file type. Any other request yields
	 * KAEFSM_SIGN_INVAILDVALUE.
	 */
	public int GetSign(int iType){
		int retCode = KAEFSM_SIGN_INVAILDVALUE;
		if(m_uStatus == 0){
			byte[] result = ParseZip();
			m_uStatus = null==result?FILESTATUS_NOTRECOGNIZED:1;
			if(null != result){
				m_uSign = result;
			}
		}
		if(m_uStatus == FILESTATUS_NOTRECOGNIZED){
			if(iType == KAEFSM_POS_GETFILETYPE){
				retCode = enumKFT_NormalFile;
			}
		}else{
			if(iType >= 9 && iType <= 12){
				retCode = ToolsUtils.byteArrayToInt(m_uSign,iType-9);
			}else if(iType == KAEFSM_POS_GETFILETYPE){
				retCode = m_uFileType;
			}
		}
		return retCode;
	}
	
	public byte[] CalculateMd5(){
		byte[] result = m_uSign;
		if(m_uStatus == 0){
			result = ParseZip();
			m_uStatus = null==result?FILESTATUS_NOTRECOGNIZED:1;
		}
		if(m_uStatus == FILESTATUS_NOTRECOGNIZED){
			result = null;
		}else{
			m_uSign = result;
		}
		return result;
	}

	/**
	 * Returns 8 for a null record. On failure it marks the file unrecognized, which a later
	 * passing record resets to STATUS_OK.
	 */
	public int CheckECD(Zipendlocator ecd,long nFileSize){
		int lRet = STATUS_OK;
		if(ecd == null){
			lRet = 8;
		}else{
			if(ecd.getCurrentCD() == ecd.getTotalCD()*2){
				ecd.setCurrentCD(ecd.getTotalCD());
			}
			// The long cast keeps offset plus size from overflowing an int; with nFileSize 1000,
			// offset 900 and size 150, the sum 1050 is too large and the record is rejected.
			if( ecd.getMagic() != KFSSM_ZIP_MAGIC_ECD
				|| ecd.getCurrentCD() < 0
				|| ecd.getCDOffset() < 0
				|| ecd.getCDSize() < 0
				|| ecd.getCDSize() < ecd.getCurrentCD()*ecd.getSize()
				|| nFileSize <= ecd.getCDOffset()
				|| nFileSize < (long)ecd.getCDSize()+ecd.getCDOffset() ){
				lRet = FILESTATUS_NOTRECOGNIZED;
				m_uStatus = FILESTATUS_NOTRECOGNIZED;
			}else{
				m_CDOffset = ecd.getCDOffset();
				m_CDCount  = ecd.getCurrentCD();
				m_uStatus = STATUS_OK;
			}
		}
		
		return lRet;
	}
	
	/**
	 * Returns KSCOM_S_OK only when a valid end record points at bytes holding the central
	 * directory signature. It returns -1 for a missing file and 4 for a short tail read; other
	 * values come from CheckECD or SearchECD.
	 */
	public int FindCDOffset(String fileName) {
		Long nFileSize = 0L;
		Long Offset = 0L;
		int lRet = KSCOM_E_FAIL;
		int iRet = STATUS_FAIL;
		byte bufData[] = null;
		int uSize = 0;
		Zipendlocator pECD = new Zipendlocator();

		if(null == fileName || "".equals(fileName)){
			return -1;
		}else{
			File file = new File(fileName);
			if(!file.exists()){
				return -1;
			}
			nFileSize = file.length();
		}
		if (nFileSize < pECD.getSize()){
			return FILESTATUS_NOTRECOGNIZED; //File size is smaller than the size of zip end directory structure, it is not zip file.
		}
		Offset = nFileSize - pECD.getSize();
		uSize = pECD.getSize();
		bufData = ToolsUtils.getBytes(fileName, Offset.intValue(), uSize);
		if (null == bufData || bufData.length != uSize )
		{
			return 4;
		}
		pECD.convertByteToType(bufData);
		// the size checks below are made against the offset of the last end record
		if(pECD.getMagic() == KFSSM_ZIP_MAGIC_ECD){
			iRet = CheckECD(pECD,Offset);
		}else{
			iRet = SearchECD(fileName,Offset);
		}
		if( iRet==STATUS_OK ){
			Offset = (long)m_CDOffset;
			uSize = 4;
			bufData = ToolsUtils.getBytes(fileName, Offset.intValue(), uSize);
			if( bufData.length != uSize ){
				return KSCOM_E_FAIL;
			} else {
				int zipHead = ToolsUtils.byteArrayToInt(bufData,0);
				// The four bytes are taken in file order, so the int is reversed before it is
				// compared with the signature constant.
				if( KFSSM_ZIP_MAGIC_CFH == FormatTransfer.reverseInt(zipHead) ){
					lRet = KSCOM_S_OK;
				}
			}
			return lRet;
		}
		return iRet;
	}


	/**
	 * nFileSize here is the file length minus one end-record size, so the window read below ends
	 * at the file's last byte and covers up to KFSSM_ZIP_MAXCOMMENT bytes of comment.
	 */
	public int SearchECD(String fileName,Long nFileSize){
		Zipendlocator pECD = new Zipendlocator();
		int uSize = 0;
		byte bufData[] = null;
		
		uSize = nFileSize.intValue() > KFSSM_ZIP_MAXCOMMENT?KFSSM_ZIP_MAXCOMMENT:nFileSize.intValue();
		Long Offset = nFileSize - uSize;
		uSize += pECD.getSize();
		bufData = ToolsUtils.getBytes(fileName, Offset.intValue(), uSize);
		if(null == bufData || bufData.length!=uSize){
			return 4;
		}
		byte magicBytes[] = ToolsUtils.intToByteArray(KFSSM_ZIP_MAGIC_ECD);
		// uSize is now the last index where a whole record still fits, so the scan starts nearest
		// the file end and the first record that CheckECD accepts wins.
		uSize -= pECD.getSize();
		byte byteZipEndLocator[] = new byte[pECD.getSize()];
		// scan backwards for the end of central directory signature
		for(int iPosition = uSize; iPosition >= 0; iPosition--){
			if( bufData[iPosition] != 0x50){
				continue;
			}
			if( bufData[iPosition+1] != magicBytes[2]){
				continue;
			}
			if( bufData[iPosition+2] != magicBytes[1]){
				continue;
			}
			if( bufData[iPosition+3] != magicBytes[0])
			{
				continue;
			}
			for(int i=0, j= iPosition; j< (iPosition+pECD.getSize());i++,j++){
				byteZipEndLocator[i] = bufData[j];
			}
			pECD.convertByteToType(byteZipEndLocator);
			if( pECD.getMagic() != KFSSM_ZIP_MAGIC_ECD){
				continue;
			}
			if(CheckECD(pECD, nFileSize) == STATUS_OK){
				return STATUS_OK;
			}
		}
		return KSCOM_E_FAIL;
	}
	
	/**
	 * Returns null for files of 2 GiB or more, since 0x80000000 is 2 GiB. Otherwise it returns the
	 * MD5 of either the per-entry table or the APK summary.
	 */
	public byte[] ParseZip(){
		int[] Data = new int[5];
		int uIndex = 0;
		byte bufData[] = null;
		int[] uFound = new int[3];
		ByteBuffer bb = null;
		Zipdirentry direntry = new Zipdirentry();

		int uFileSize = 0;
		File file = new File(fileName);
		long nFileSize64 = file.length();
		if(0L == nFileSize64/0x80000000L)
		{
			uFileSize = (int)(0x7FFFFFFF& nFileSize64);

			// initialize counters
			{
				long lPos = m_CDOffset;
				// Each entry takes eight bytes, its size and then its CRC. Slots left empty by an
				// early break stay zero and are still hashed.
				bb = ByteBuffer.allocate(m_CDCount > 0 ? m_CDCount * 8 : 0);
				MD5Code md = new MD5Code();
				// The walk stops after m_CDCount entries, when a header would run past the file
				// end, on a short read, or on a bad signature.
				for (int i = 0; i < m_CDCount && lPos >= 0 && (lPos <= uFileSize - direntry.getSize()); i++,uIndex++){
					bufData = ToolsUtils.getBytes(fileName, (int)lPos, direntry.getSize());
					if(bufData.length != direntry.getSize())
					{
						break;
					}
					direntry.convertByteToType(bufData);
						
					if (direntry.getMagic() != KFSSM_ZIP_MAGIC_CFH){
						break;
					}

					// Get Skip File Size
					int uSkipSize = direntry.getExtraSize() + direntry.getCommentSize();
						
					int directSize = direntry.getOriginSize();
					int directCRC = direntry.getCRC();
						
					
					byte md5Data[] = FormatTransfer.toLH(directSize);
					md.md5Update(md5Data, 4);
					md5Data = FormatTransfer.toLH(directCRC);
					md.md5Update(md5Data, 4);

					// write the zip direntry size and crc to bytebuffer
					bb.putInt(uIndex*8, FormatTransfer.reverseInt(directSize));
					bb.putInt(uIndex*8+4, FormatTransfer.reverseInt(directCRC));
						
					// get file index info according the nameLen
					int uLength = direntry.getNameSize();

					// Lengths 11, 19 and 20 map to uFound slots 0, 1 and 2; any other length gets
					// 3, and its name is skipped.
					switch (uLength) {
						case 11:
							uLength = 0;
							break;
						case 19:
							uLength = 1;
							break;
						case 20:
							uLength = 2;
							break;
						default:
							uLength = 3;
							break;
					}
					// get file Name
					if (uLength < 3)
					{
						bufData = ToolsUtils.getBytes(fileName, (int)(lPos+direntry.getSize()),direntry.getNameSize());
						if(bufData.length != direntry.getNameSize())
						{
							break;
						}
						String androidAPKFileName = new String(bufData);
						String specFile = fileNameSizeMap.get(Short.valueOf(direntry.getNameSize()).intValue());
						if(androidAPKFileName.equals(specFile))
						{
							uFound[uLength] = 1;
							// Only slots 0 and 1 fill Data; the MF slot counts only toward
							// recognition.
							switch (uLength) {
								case 0:
									Data[0] = direntry.getOriginSize();
									Data[1] = direntry.getCRC();
									Data[4] = uFileSize;
									break;
								case 1:
									Data[2] = direntry.getOriginSize();
									Data[3] = direntry.getCRC();
									Data[4] = uFileSize;
									break;
							}
						}
					}

					// Goto next direntry datablock
					lPos += direntry.getSize();
					// The next header starts after the fixed header, the name, the extra field and
					// the comment.
					uSkipSize += direntry.getNameSize();
					
					if (uSkipSize > 0 )
					{
						lPos += uSkipSize;
					} 
				}
					int uFlag = 0;
					for( int uPos = 0; uPos< 3; uPos++)
					{
						uFlag += uFound[uPos];
					}

					// When all three names are seen, the table is replaced by 20 bytes: the dex
					// size and CRC, the manifest size and CRC, and the file length. Otherwise
					// m_uFileType is left unchanged.
					if( uFlag == 3)
					{
						m_uFileType = enumKFT_APKFile;
						for (int i = 0; i < 5; i++)
						{
							byte md5Data[] = FormatTransfer.toLH(Data[i]);
							md.md5Update(md5Data, 4);
						}

						bb = ByteBuffer.allocate(20);
						for (int i = 0; i < 5; i++)
						{
							bb.putInt(i*4,FormatTransfer.reverseInt(Data[i]));
						}
					}
					return ToolsUtils.MD5(bb.array());
				}
		}
		return null;
	}
	
}
