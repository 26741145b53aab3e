/*
 * Encrypts and decrypts strings with AES in ECB mode and PKCS7 padding, using the Bouncy Castle
 * provider registered once when the class loads. getEncode and getDecode use the key last given to
 * setKey, which starts as the same constant as FIRSTKEY; the First variants always use that
 * constant. Both encode methods read the bytes stored by setData, so setData must be called first.
 * Each call builds a new Cipher into the cipher field.
 */
package evvatro.common.Utility;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import evvatro.common.Utility.Codec.Binary.Base64;

public class ASEDecoderAnd 
{
	private static final String FIRSTKEY = "YOUR_16BYTE_KEY_";
    private Cipher cipher; 
    private byte[] dataBytes;
    SecretKeySpec sKey;
	private byte[] keyBytes = "YOUR_16BYTE_KEY_".getBytes();
	
	static
	{
		Security.addProvider(new BouncyCastleProvider());
	}
	
	private static final String TRANSFORMATION = "AES/ECB/PKCS7Padding";  
	
	public ASEDecoderAnd() 
	{
		
	}
	
	/**
	 * AES takes only 16, 24 or 32 byte keys, so a key string of any other byte length makes the
	 * next getEncode or getDecode throw when the cipher is initialised.
	 */
	public void setKey(String keyCode)
	{
		keyBytes = keyCode.getBytes();
	}
	
	public void setData(String data)
	{
		 dataBytes = data.getBytes();
	}
	
	public String getEncode() throws Exception
	{
		String dataRet = "";
		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
	    cipher = Cipher.getInstance(TRANSFORMATION); 
        cipher.init(Cipher.ENCRYPT_MODE,key);
        
        // ciphertext is Base64-encoded twice
        byte[] data = Base64.encodeBase64(Base64.encodeBase64(cipher.doFinal(dataBytes)));
        dataRet = new String(data);
		
		return dataRet;
	}

	public String getDecode(String data) throws Exception
	{
		String dataRet = "";

		SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
	    cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE,key);
        
        // Both Base64 layers are stripped, in reverse of getEncode, before decryption; a wrong key
        // or damaged text makes doFinal throw to the caller.
        byte[] dataEncrypted = Base64.decodeBase64(Base64.decodeBase64(data));
        byte[] dataOrigin = cipher.doFinal(dataEncrypted);
        
        
		dataRet = new String(dataOrigin);

		return dataRet;
	}
	
	public String getEncodeFirst() throws Exception
	{
		String dataRet = "";
		SecretKeySpec key = new SecretKeySpec(FIRSTKEY.getBytes(), "AES");
	    cipher = Cipher.getInstance(TRANSFORMATION); 
        cipher.init(Cipher.ENCRYPT_MODE,key);
        
        
        byte[] data = Base64.encodeBase64(Base64.encodeBase64(cipher.doFinal(dataBytes)));
        dataRet = new String(data);
		
		return dataRet;
	}

	public String getDecodeFirst(String data) throws Exception
	{
		String dataRet = "";
		SecretKeySpec key = new SecretKeySpec(FIRSTKEY.getBytes(), "AES");
	    cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE,key);
        
        byte[] dataEncrypted = Base64.decodeBase64(Base64.decodeBase64(data));
        byte[] dataOrigin = cipher.doFinal(dataEncrypted);
        
		dataRet = new String(dataOrigin);

		return dataRet;
	}
}
