/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying ciphertext as
 * lowercase hex. An instance holds the key, the IV and the charset that turns key, IV and text
 * into bytes. encryptCBC encodes, encrypts and hex-encodes, and decryptCBC reverses these steps
 * through stringToBytes. The static encrypt and decrypt build a fresh instance whose IV is the key
 * itself with the default charset, and they rethrow any checked exception as RuntimeException.
 */
package com.ralrira.android.common.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES加解密工具类
 *
 */
public class DESCryptUtils {
	private static String DES="DES";
	private static String CBC="DES/CBC/PKCS5Padding";
	private String iv=null;
	private String key=null;
	private String encoding="UTF-8";//默认编码格式
	/**
	 * 构造函数
	 * @param iv 向量因子
	 * @param key 密钥
	 */
	public DESCryptUtils(String iv,String key){
		this.key=key;
		this.iv=iv;
	}
	/**
	 * 构造函数
	 * @param key 密钥
	 */
	public DESCryptUtils(String key){
		this.key=key;
		// Because the key is also the IV, its encoded form must be exactly 8 bytes, the DES block
		// size, or cipher.init rejects the IV.
		this.iv=key;
	}
	/**
	 * 解密对称加密方式：DES，密钥和向量因子相同
	 * @param message 被加密的信息
	 * @param key 密钥
	 * @return 解密后的信息
	 */
	public static String decrypt(String message,String key){
		try{
			DESCryptUtils cbc=new DESCryptUtils(key);
			return cbc.decryptCBC(message);
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	/**
	 * 加密信息，对称加密方式：DES，密钥和向量因子相同
	 * @param message 被加密的信息
	 * @param key 密钥
	 * @return 加密后的信息
	 */
	public static String encrypt(String message,String key){
		try{
			DESCryptUtils cbc=new DESCryptUtils(key);
			return cbc.encryptCBC(message);
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	/**
	 * 解密信息
	 * @param message
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeySpecException
	 * @throws InvalidAlgorithmParameterException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public String decryptCBC(String message) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, UnsupportedEncodingException, InvalidKeySpecException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException{
		
		byte[] bytesrc =stringToBytes(message);
		 
		Cipher cipher = Cipher.getInstance(CBC);
		// DESKeySpec reads only the first 8 bytes of the encoded key and throws
		// InvalidKeyException when there are fewer.
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes(encoding));
		
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec ivP = new IvParameterSpec(iv.getBytes(encoding));
		cipher.init(Cipher.DECRYPT_MODE, secretKey, ivP);
	 
		// The input must be a whole number of 8-byte blocks, and a wrong key or altered data
		// usually fails here with BadPaddingException.
		byte[] retByte = cipher.doFinal(bytesrc);
		return new String(retByte,encoding);
		
	}
	/**
	 * 加密信息
	 * @param message
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeySpecException
	 * @throws InvalidKeyException
	 * @throws InvalidAlgorithmParameterException
	 * @throws UnsupportedEncodingException
	 * @throws IllegalBlockSizeException
	 * @throws BadPaddingException
	 */
	public String encryptCBC(String message)throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException{
		
		Cipher cipher = Cipher.getInstance(CBC);//获得指定加密算法的加密对象
		DESKeySpec desKeySpec = new DESKeySpec(key.getBytes(encoding));//获得密钥
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);//密钥工厂
	
		SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
		IvParameterSpec ivP = new IvParameterSpec(iv.getBytes(encoding));//IvParameterSpec介绍的是向量因子
		//为初始化cipher做处理，第一个参数：指定密码的操作，第二个参数，密钥，第三个参数。向量因子
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivP);
		// Padding rounds the output up to whole 8-byte blocks, so 6 bytes of plaintext give 8
		// bytes, which is 16 hex characters.
		return bytesToString(cipher.doFinal(message.getBytes(encoding)));
				
	}
	/**
	 * 字符串转换成byte数组
	 * @param temp
	 * @return
	 */
	public byte[] stringToBytes(String temp){
		
		// Each byte takes two hex digits. Integer division drops an odd trailing character, and a
		// non-hex pair throws NumberFormatException.
		byte[] bytes =new byte[temp.length()/2];
		for(int i=0;i<bytes.length;i++){
			int byteValue = Integer.parseInt(temp.substring(2*i,2*i+2),16);	
			bytes[i] =(byte)byteValue;
		}
 		return bytes;
	}
	/**
	 * byte数组转换成字符串
	 * @param b
	 * @return
	 */
	public String bytesToString(byte[] b) {
		 StringBuffer hexString =new StringBuffer();
		 for(int i=0;i<b.length;i++){
		 // Masking with 0xff maps the signed byte into 0..255, so byte -1 becomes "ff". Single
		 // digits get a leading zero, so 10 becomes "0a".
		 String hex =Integer.toHexString(0xff & b[i]);
			if(hex.length()<2)
				hex="0"+hex;
			hexString.append(hex);
		 }
		return hexString.toString();
	}
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		// The new charset applies only to later calls on this instance, and both sides need the
		// same charset for a round trip. The static helpers always use the default.
		this.encoding = encoding;
	}
	/**
	 * 测试方法
	 * @param params
	 */
	public static void main(String[] params)
	{
			// Round-trips a sample string through encrypt and decrypt and prints the hex
			// ciphertext and the recovered text.
			String key="12345678";
			String encrypted=DESCryptUtils.encrypt("测试",key);
			System.out.println(encrypted);
			String decrypted=DESCryptUtils.decrypt(encrypted,key);
			System.out.println(decrypted);
	}
}
