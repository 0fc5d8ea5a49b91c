package com.jalmetia;

import android.util.Log;

public class CPackager {
	public interface enumPackageMode
	{
		int PACKAGE_GENERAL = 0;
		int PACKAGE_256LINE = 1;
		int PACKAGE_256LINE_FAKE = 2;
	}
	
	public boolean InitPackager()
	{
		return InitPackager((byte) 0);
	}
	
	/**
	 * Only mode 0 is set up; any other mode stores the mode, returns false and leaves Package
	 * always returning false.
	 */
	public boolean InitPackager(byte pkMode )
	{
		m_PackageMode = pkMode;
		
		switch (m_PackageMode) {
		case enumPackageMode.PACKAGE_GENERAL:
			InitPkg_General();
			return true;
		default:
			assert(false);
			break;
		}
		return false;
	}
	public boolean Package(byte[] pucPack, LONG_NUM ulPackLen)
	{
		switch (m_PackageMode) {
		case enumPackageMode.PACKAGE_GENERAL:
			return Package_General(pucPack, ulPackLen.ulLength);
		default:
			break;
		}
	
		return false;
	}
	
	
	/**
	 * Returns the live image buffer field itself, so callers should read it before the next
	 * Package call overwrites its rows.
	 */
	byte[] GetRawBytes(LONG_NUM ulLength)
	{
		ulLength.ulLength = m_ulRawImageSize;
		return m_pRawImg;
	}	
	
	protected byte m_PackageMode;
	
	byte[] m_pRawImg = new byte[65536];		// 原始图像缓冲区
	long m_ulRawImageSize;
	
	byte[] m_pStreamBuf = new byte[134400];  // 数据流缓冲区
	int m_nStreamLen;
	
	int m_nNeedFrame = 0;
	int m_nNeedLine = 0;
	
	// 缓冲
	byte[] tmpBuffers = new byte[65536 * 2];
	
	protected void InitPkg_General()
	{
		if(m_pRawImg != null)
		{
			m_pRawImg = null;
		}
		if(m_pStreamBuf != null)
		{
			m_pStreamBuf = null;
		}
		
		m_ulRawImageSize = 128 * 512;
				
			m_pRawImg = new byte[(int) m_ulRawImageSize ];
		
		m_nStreamLen = 0;		
		
		m_pStreamBuf = new byte[(int) m_ulRawImageSize  * 2];
		
		m_nNeedFrame = 0;
		m_nNeedLine = 0;
	}
	/**
	 * A chunk that would bring the buffer to 2 * 65536 bytes or more is rejected with false and
	 * nothing is appended. Bytes left over after a completed frame stay buffered and are parsed on
	 * the next call.
	 */
	boolean Package_General(byte[] pkPkg, long usLength) 
	{
        boolean bRet = false;
		if(m_nStreamLen + usLength < 2 * m_ulRawImageSize)
		{
			assert(m_nStreamLen + usLength < 2 * m_ulRawImageSize);			
			System.arraycopy(pkPkg, 0, m_pStreamBuf, m_nStreamLen, (int)usLength);
			m_nStreamLen += (int)usLength;

			while(m_nStreamLen >= (10 + 512 + 3))    //FRAME_HEADER_LEN + IMAGE_LEN + FRAME_TAIL_LEN
			{				
				int i = 0;
				
				// A hit shifts the marker to offset 0 and resets i, so the frame, line and data
				// fields below are read at fixed offsets.
				for(i = 0; i <= (m_nStreamLen - 8); i++)
				{
					if(
						(m_pStreamBuf[i + 0] == (byte)0x5A)          //'Z'
						&& (m_pStreamBuf[i + 1] == (byte)0xA5)
						&& (m_pStreamBuf[i + 2] == (byte)0xFF)
						&& (m_pStreamBuf[i + 3] == (byte)0x00)
						
						&& (m_pStreamBuf[i + 4] == (byte)0x5A)
						&& (m_pStreamBuf[i + 5] == (byte)0xA5)
						&& (m_pStreamBuf[i + 6] == (byte)0xFF)
						&& (m_pStreamBuf[i + 7] == (byte)0x00)
					)
					{
						if(i > 0)
						{
							for(int ii = 0; ii < m_nStreamLen-i; ii++)
							{
								m_pStreamBuf[ii] = m_pStreamBuf[i + ii];
							}
							m_nStreamLen -= i;
							//移除i
						}
						i = 0;
						break;
					}
				}
				// 未找到帧头
				if(i >= m_nStreamLen - 8)
				{
					// With no marker the loop leaves i at length minus 7, so only the last seven
					// bytes are kept as a possible partial marker; e.g. 600 bytes shrink to 7.
					System.arraycopy(m_pStreamBuf, i, tmpBuffers, 0, m_nStreamLen - i);
					System.arraycopy(tmpBuffers,0, m_pStreamBuf, 0, m_nStreamLen - i);
					
					m_nStreamLen = m_nStreamLen - i;
					//移除i						
					return bRet;
				}
				else
				{						
					if(m_nStreamLen >= 525)
					{
						//帧行
						int nCurFrame = m_pStreamBuf[8] & 0x00FF;						
						int nCurLine  = m_pStreamBuf[9] & 0x00FF;
						if(m_nNeedFrame == nCurFrame && m_nNeedLine == nCurLine)
						{
							Log.d("CCC", "~~~~~~~~~~  " + m_nNeedFrame + ","  + nCurFrame + "  ; "  + m_nNeedLine + ","  + nCurLine);
						}
						else
						{
							m_nNeedFrame = nCurFrame;
							m_nNeedLine = 0;
							Log.d("QQQ", "~~~~~~~~~~  " + m_nNeedFrame + ","  + nCurFrame + "  ; "  + m_nNeedLine + ","  + nCurLine);
						}
						// 非期望的帧行，丢弃
						if(m_nNeedFrame != nCurFrame || m_nNeedLine != nCurLine)
						{								
							if(m_nStreamLen >= 525)
							{
								System.arraycopy(m_pStreamBuf, 525, tmpBuffers, 0, m_nStreamLen - 525);
								System.arraycopy(tmpBuffers,0, m_pStreamBuf, 0, m_nStreamLen - 525);
								
								m_nStreamLen = m_nStreamLen -  525;
								//移除				
							}
							continue;						
						}
						else
						{
							// 检查行大小
							assert(m_nNeedLine < 128);
							
							// 拷贝原始图像数据							
							System.arraycopy(m_pStreamBuf, 10, m_pRawImg, 512 * m_nNeedLine, 512);
							
							// 移除行
							assert(m_nStreamLen < 128 * 512 * 2);
							if(m_nStreamLen >= 525)
							{
								System.arraycopy(m_pStreamBuf, 525, tmpBuffers, 0, m_nStreamLen - 525);
								System.arraycopy(tmpBuffers,0, m_pStreamBuf, 0, m_nStreamLen - 525);
								m_nStreamLen = m_nStreamLen -  525;
								//移除				
							}
							m_nNeedLine++;
							Log.d("QQQ", m_nNeedLine + "  ; " + m_nNeedFrame);

							if(m_nNeedLine >= 128)
							{
								// 帧号+1
								m_nNeedFrame++;
								// 行号清零
								m_nNeedLine = 0;
								// 返回一帧
								bRet = true;
								
								return bRet;
							}
						}
					}
				}
			}//end while		        
		}
		else
		{
			return false;
		}
        return bRet;
	}	
	
}
