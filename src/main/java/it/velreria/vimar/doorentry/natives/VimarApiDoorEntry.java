/*
 * Drives a device through a native JNI library in two ways: thin public methods that forward
 * values straight to static native functions (identity strings, mixer volumes, LED levels, video
 * adjustments, audio routing, watchdog), and methods that build small command frames for a
 * byte-level command channel. Every frame method first calls OSD_SET_CMD, then fills the shared
 * instance buffer wdata with a selector byte, a command code and a length or read marker. It then
 * calls CMD_WRITE_DATA, or CMD_READ_DATA and decodes one fixed position of the reply, mapping a
 * null reply to a default. wdata, wlen and rlen belong to the instance and are rewritten by every
 * frame call, so calls on one instance must not overlap. Two reboot methods only send Android
 * broadcasts, and the constructor loads the native library that every native method needs.
 */
package it.velreria.vimar.doorentry.natives;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

/**
 * This is a Java Native Interface implementation for use the "libvimarjni.so" library.
 */
public class VimarApiDoorEntry {

	/**
	 * Status codes returned by getIdnComType; each is compared against reply byte 2, so the
	 * numeric values must stay equal to what the device sends.
	 */
	public static final int VIDEO_DOOR_ENTRY_CALL		= 0;
	public static final int AUDIO_DOOR_ENTRY_CALL 		= 1;
	public static final int INTERCOM_CALL				= 2;
	public static final int CENTRAL_UNIT_CALL            = 3;
	public static final int LANDING_DOORBELL_CALL        = 4;
	public static final int VIDEO_AUTO_ACTIVATION        = 5;
	public static final int CCTV_AUTO_ACTIVATION         = 6;
	public static final int INTERCOM_VIDEO_CALL          = 7;
	public static final int LANDING_VIDEO_CALL           = 8;
	public static final int LANDING_AUDIO_CALL           = 9;
	public static final int DOOR_OPEN			  		= 10;
	public static final int DOOR_CLOSED					= 11;
	public static final int AUDIO_CONNECTED				= 12;
	public static final int BUSY						= 15;
	public static final int COMMUNICATION_END			= 16;
	/**
	 * Returned by most integer getters when the native read yields null, and by getIdnComType for
	 * an unmatched or rejected reply.
	 */
	public static final int BAD_VALUES					= -1;


	/**
	 * Upper-cased simple class name, used as the log tag by getIdnComType.
	 */
	private static String TAG = VimarApiDoorEntry.class.getSimpleName().toUpperCase();

	private static long mInterval = 0L;


	/**
	 * Native bodies come from the library loaded in the constructor; calling any of them before
	 * that load succeeds throws UnsatisfiedLinkError.
	 */
	private static native String     read_mac_address();
	private static native String     read_serialnumber();
	private static native String     READ_VTS10_HW_VER();

	private static native boolean    OSD_SET_CMD();
	/**
	 * Sends the first sData bytes of the buffer; bytes beyond that may be left over from an
	 * earlier, longer frame and are not part of the command.
	 */
	private static native byte[]     CMD_WRITE_DATA(byte[] pbyDataBuf,int sData);
	/**
	 * Sends sWData bytes and returns the reply, which callers index up to position sRData-1; every
	 * caller treats a null result as no reply.
	 */
	private static native byte[]     CMD_READ_DATA(byte[] pbyDataBuf,int sWData,int sRData);

	private static native int        SET_MIC1_VOLUME(int Vol);
	private static native int        SET_MIC2_VOLUME(int Vol);
	private static native int        SET_AXO_VOLUME(int Vol);
	private static native int        SET_SPK_VOLUME(int Vol);
	private static native int        SET_AXO_DAC_VOLUME(int Vol);

	private static native int        LED_R_GET_LEVEL();
	private static native int        LED_G_GET_LEVEL();
	private static native int        LED_B_GET_LEVEL();
	private static native int        LED_R_SET_LEVEL(int level);
	private static native int        LED_G_SET_LEVEL(int level);
	/**
	 * Declared without static, unlike the other natives, so it is only reachable through an
	 * instance.
	 */
	private native int        LED_B_SET_LEVEL(int level);

	private static native int        VIDEO_SET_BRIGHTNESS(int VideoBrightness);
	private static native int        VIDEO_SET_CONTRAST(int VideoContrast);
	private static native int        VIDEO_SET_U_GAIN(int U_gain);
	private static native int        VIDEO_SET_V_GAIN(int V_gain);
	private static native int        VIDEO_GET_BRIGHTNESS();
	private static native int        VIDEO_GET_CONTRAST();
	private static native int        VIDEO_GET_U_GAIN();
	private static native int        VIDEO_GET_V_GAIN();


	private static native int        SOUND_PATH_TO_DOOR_ENTRY(int OnOff);
	private static native int        SOUND_PATH_TO_ROOM(int OnOff);
	private static native int        SOUND_PATH_TO_AXO1(int OnOff);
	private static native int        SOUND_PATH_TO_VOIP_CALL(int OnOff);
	private static native int        SOUND_PATH_TO_VOIP_INTERCOM(int OnOff);

	private static native boolean    WATCHDOG_ENABLE(int enable);


	//CH397.2V
	private static byte DEV_SEL					   	 = (byte)0xAA;
	//INFO----
	private static byte CMD_GET_IDN_DEVTYPE		   	 = (byte)1;
	/**
	 * Command codes go in frame byte 1; most get codes are one higher than the matching set code,
	 * for example 4 and 5, or 63 and 65 with 64 in between for the up/down variant.
	 */
	private static byte CMD_GET_IDN_COMTYPE		   	 = (byte)3;
	private static byte CMD_SET_IDN_COMSTOP	   	 	 = (byte)4;
	private static byte CMD_GET_IDN_COMSTOP	   	 	 = (byte)5;
	private static byte CMD_SET_VC_CMD 				 = (byte)6;
	private static byte CMD_GET_VC_CMD			   	 = (byte)7;
	private static byte CMD_GET_DOOR_STATUS	   	   	 = (byte)90;
	private static byte CMD_SET_INT_CALL			 = (byte)8;
	private static byte CMD_GET_INT_CALL			 = (byte)9;
	private static byte CMD_SET_TLC_ON				 = (byte)10;
	private static byte CMD_GET_TLC_ON				 = (byte)11;
	private static byte CMD_SET_TLC_ON_MC			 = (byte)32;
	private static byte CMD_GET_TLC_ON_MC			 = (byte)33;
	private static byte CMD_SET_TVC_ONOFFAV_MC		 = (byte)34;
	private static byte CMD_GET_TVC_ONOFFAV_MC		 = (byte)35;
	private static byte CMD_SET_TVC_CHANNEL_MC		 = (byte)14;
	private static byte CMD_GET_TVC_CHANNEL_MC		 = (byte)15;
	private static byte CMD_SET_TVC_CYCLEV_MC		 = (byte)18;
	private static byte CMD_GET_TVC_CYCLEV_MC		 = (byte)19;
	private static byte CMD_SET_TVC_CYCLE_TIME		 = (byte)28;
	private static byte CMD_GET_TVC_CYCLE_TIME		 = (byte)29;
	private static byte CMD_SET_TVC_SHUTOFF_TIME	 = (byte)30;
	private static byte CMD_GET_TVC_SHUTOFF_TIME	 = (byte)31;
	
	//CONFIG----
	private static byte CMD_SET_VIMAR_DEVTYPE	     = (byte)48;
	private static byte CMD_GET_VIMAR_DEVTYPE	     = (byte)49;
	private static byte CMD_SET_KEYB_MODE	    	 = (byte)50;
	private static byte CMD_GET_KEYB_MODE	    	 = (byte)51;
	private static byte CMD_CMD_KEYB	    	 	 = (byte)88;
	private static byte CMD_SET_AUDIO_ONOFF	      	 = (byte)52;
	private static byte CMD_GET_AUDIO_ONOFF	      	 = (byte)53;
	private static byte CMD_SET_VIDEO_BRIGHTNESS     = (byte)54;
	private static byte CMD_SET_VIDEO_BRIGHT_UPDOWN  = (byte)55;
	private static byte CMD_GET_VIDEO_BRIGHTNESS 	 = (byte)56;
	private static byte CMD_SET_VIDEO_CONTRAST       = (byte)57;
	private static byte CMD_SET_VIDEO_CONTRAST_UPDOWN= (byte)58;
	private static byte CMD_GET_VIDEO_CONTRAST 	  	 = (byte)59;
	private static byte CMD_SET_VIDEO_COLOR      	 = (byte)60;
	private static byte CMD_SET_VIDEO_COLOR_UPDOWN   = (byte)61;
	private static byte CMD_GET_VIDEO_COLOR 	  	 = (byte)62;
	private static byte CMD_SET_VOL_FI	      		 = (byte)63;
	private static byte CMD_SET_VOL_FI_UPDOWN		 = (byte)64;
	private static byte CMD_GET_VOL_FI	      		 = (byte)65;
	private static byte CMD_SET_VOL_FE	      		 = (byte)66;
	private static byte CMD_SET_VOL_FE_UPDOWN		 = (byte)67;
	private static byte CMD_GET_VOL_FE	      		 = (byte)68;
	private static byte CMD_SET_VOL_SOUND      	   	 = (byte)69;
	private static byte CMD_SET_VOL_SOUND_UPDOWN	 = (byte)70;
	private static byte CMD_GET_VOL_SOUND      	     = (byte)71;
	private static byte CMD_CMD_RESET	   	         = (byte)86;
	private static byte CMD_VERIFY_RESET	   	     = (byte)87;
	private static byte CMD_SET_SOUND_TARGA	   	 	 = (byte)72;
	private static byte CMD_GET_SOUND_TARGA	   	 	 = (byte)73;
	private static byte CMD_SET_SOUND_FUORIPORTA	 = (byte)74;
	private static byte CMD_GET_SOUND_FUORIPORTA	 = (byte)75;
	private static byte CMD_SET_SOUND_INTERCOM	   	 = (byte)76;
	private static byte CMD_GET_SOUND_INTERCOM	   	 = (byte)77;
	private static byte CMD_SET_USER_ABSENT	   	 	 = (byte)80;
	private static byte CMD_GET_USER_ABSENT	   	 	 = (byte)81;
	private static byte CMD_SET_DISABLE_BELL	   	 = (byte)82;
	private static byte CMD_GET_DISABLE_BELL	   	 = (byte)83;
	private static byte CMD_SET_MUTE	   	 	     = (byte)84;
	private static byte CMD_GET_MUTE	   	 	     = (byte)85;

	//READ / WRITE
	private static byte CMD_CMD_CONFIG	   	 	     = (byte)78;
	/**
	 * Values for frame byte 2: in write frames the DAT_START_0n value equals the number of payload
	 * bytes that follow, so wlen is three plus that count, while DAT_START_AB marks a read request
	 * of exactly three bytes.
	 */
	private static byte DAT_START_00	             = (byte)0;
	private static byte DAT_START_01	             = (byte)1;
	private static byte DAT_START_02        	     = (byte)2;
	private static byte DAT_START_03	             = (byte)3;
	private static byte DAT_START_04        	     = (byte)4;
	private static byte DAT_START_AB    	         = (byte)0xAB;

	/**
	 * Public destination id; getIdnComType resets it to 0xFE whenever it gets a reply.
	 */
	public byte id_dest = (byte) 0xfe;

	/**
	 * Buffer size; the longest frame built here is six bytes (setVcCmd).
	 */
	private final int CHUNK = 8;
	/**
	 * Current frame and reply lengths, reset by each frame method just before its native call.
	 */
	private int wlen = 0, rlen = 0;
	/**
	 * Per-instance frame buffer reused by every frame method.
	 */
	private byte[] wdata= new byte[CHUNK], rdata= new byte[CHUNK];


	/**
	 * Parses two hex characters per byte, so "0A1f" gives {10, 31}; an odd trailing character is
	 * ignored, non-hex characters make parseInt throw NumberFormatException, and null or empty
	 * input returns null.
	 */
	public static byte[] hexToByteArray(String hex){
		byte [] ba = null;
		if (hex != null && hex.length() != 0){
			ba = new byte[hex.length()/2];
			for (int i=0;i<ba.length;i++)
				ba[i] = (byte)Integer.parseInt(hex.substring(i*2,i*2+2),16);
		}
		return ba;
	}

	/**
	 * Null or empty input returns null rather than an empty string; otherwise each byte becomes
	 * exactly two lowercase hex digits.
	 */
	public static String byteArrayToHex(byte[] ba){
		if (ba == null || ba.length == 0) return null;
		StringBuffer sb = new StringBuffer(ba.length * 2);
		for (int x = 0; x < ba.length; x++){
			// prepend a zero so that single-digit values get a leading zero
			String hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
			// append the hex number from the position (lenght - 2)
			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		return sb.toString();
	}
	/**
	 * Abilita disabilita l'uscita audio al fuori porta. Nessuna possibile verifica
	 *
	 * @param onoff true attiva
	 */
	public void setSoundOutDoorOnOff(boolean onoff){
		byte valore = 0;
		if (onoff) valore = 1;
		// Frame is selector, code 74, count 1, then 0 or 1; the native return value is discarded,
		// so nothing confirms the write.
		result = OSD_SET_CMD();		wdata[0] = DEV_SEL; wdata[1] = CMD_SET_SOUND_FUORIPORTA; wdata[2] = DAT_START_01;	wdata[3] = valore; wlen = 4; CMD_WRITE_DATA(wdata, wlen);
	}
	/**
	 * Ritorna il valore "Sound fuori porta". Il valore ritornato NON rispecchia lo stato reale dell'audio
	 *
	 * @return
	 */
	public boolean getSoundOutDoorOnOff(){
		boolean soundOn = false;
		// Sends the three-byte read request and asks for four reply bytes; only a reply byte 2 of
		// exactly 1 gives true, while a null reply or any other value gives false.
		byte[] ReadBuffer;	result = OSD_SET_CMD();		wdata[0] = DEV_SEL; wdata[1] = CMD_GET_SOUND_FUORIPORTA; wdata[2] = DAT_START_AB;	wlen = 3; rlen = 4;	ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen); if (ReadBuffer != null && ReadBuffer[2] == 1) soundOn = true;
		return soundOn;
	}

	/**
	 * Setta soundTarga audio. Nessuna verifica
	 */
	public void setSoundTargaOnOff(boolean onoff){
		byte valore = 0;
		if (onoff) valore = 1;
		result = OSD_SET_CMD();		wdata[0] = DEV_SEL; wdata[1] = CMD_SET_SOUND_TARGA; wdata[2] = DAT_START_01;	wdata[3] = valore; wlen = 4; CMD_WRITE_DATA(wdata, wlen);
	}
	/**
	 * Ritornata il valore "Sound targa". Il valore ritornato NON rispecchia lo stato reale dell'audio
	 */
	public boolean getSoundTargaOnOff(){
		boolean soundOn = false;
		// Same exchange as getSoundOutDoorOnOff with get code 73.
		byte[] ReadBuffer;	result = OSD_SET_CMD();		wdata[0] = DEV_SEL; wdata[1] = CMD_GET_SOUND_TARGA; wdata[2] = DAT_START_AB; wlen = 3; rlen = 4;	ReadBuffer = CMD_READ_DATA(wdata, wlen, rlen); if (ReadBuffer != null && ReadBuffer[2] == 1) soundOn = true;
		return soundOn;
	}

	//CMD_SET_AUDIO_ONOFF MANAGEMENT---
	/**
	 * Setta il flag audio acceso. (Meglio non usarlo)
	 *
	 * @param onoff
	 */
	public void setAudioOnOff(boolean onoff){
		byte valore = 0;
		if (onoff) valore = 1;
		// Four-byte write frame with code 52 and a 0/1 payload.
		result = OSD_SET_CMD();	wdata[0] = DEV_SEL ; wdata[1] = CMD_SET_AUDIO_ONOFF; wdata[2] = DAT_START_01;	wdata[3] = valore; wlen = 4;
		CMD_WRITE_DATA(wdata,wlen);
	}
	/**
	 * Ritorna il flag sull'audio acceso.(Meglio non usarlo)
	 *
	 * @return
	 */
	public boolean getAudioOnOff(){
		boolean audioOn = false;
		byte[] ReadBuffer;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_AUDIO_ONOFF;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 4;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		// True only for reply byte 2 equal to 1; null reads as false.
		if (ReadBuffer != null && ReadBuffer[2] == 1) audioOn = true;
		return audioOn;
	}

	//CMD_GET_IDN_DEVTYPE MANAGEMENT---
	public byte[] getIdnDevType(){
		// Asks for a seven-byte reply and returns a new three-byte array copied from reply
		// positions 4, 5 and 6, or null when no reply arrives.
		byte[] devType = null;
		byte[] ReadBuffer;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_IDN_DEVTYPE;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 7;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		if (ReadBuffer != null){
			devType = new byte[3];
			devType[0] = ReadBuffer[4];
			devType[1] = ReadBuffer[5];
			devType[2] = ReadBuffer[6];
		}
		return devType;

	}

	/**
	 * Reads the current call or communication status as a five-byte reply and maps reply byte 2
	 * onto the constants above, logging the matched name; a null reply, or any value with no case
	 * (13 or 14, for example), leaves BAD_VALUES and logs an empty string.
	 */
	public int getIdnComType(){
		int codice = BAD_VALUES;
		byte[] ReadBuffer;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_IDN_COMTYPE;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 5;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		String commType = "";
		if (ReadBuffer != null){
			// Runs for every non-null reply, before the byte 0 check, so id_dest is reset even
			// when BAD_VALUES is returned.
			id_dest = (byte) 0xfe;
			String ldata = Integer.toHexString(ReadBuffer[3]);
			if (ldata.length()>2)
				ldata.substring(ldata.length()- 2);
			// A zero in reply byte 0 rejects the reply outright, returning BAD_VALUES without
			// logging.
			if (ReadBuffer[0] == 0) return BAD_VALUES;
			// Switches on the signed byte, so 0xFE arrives as -2 and maps to BUSY (15), while 0x0C
			// arrives as 12 and maps to AUDIO_CONNECTED.
			switch (ReadBuffer[2]) {
				// the device reports BUSY as 0xFE and COMMUNICATION_END as 0xFF
				case -2:
					commType = "BUSY";
					codice = BUSY;
					break;
				case -1:
					commType = "COMMUNICATION_END";
					codice = COMMUNICATION_END;
					break;
				case AUDIO_CONNECTED:
					commType = "AUDIO_CONNECTED";
					codice = AUDIO_CONNECTED;
					break;
				case DOOR_CLOSED:
					commType = "DOOR_CLOSED";
					codice = DOOR_CLOSED;
					break;
				case DOOR_OPEN:
					commType = "DOOR_OPEN";
					codice = DOOR_OPEN;
					break;
				case LANDING_AUDIO_CALL:
					commType = "LANDING_AUDIO_CALL";
					codice = LANDING_AUDIO_CALL;
					break;
				case LANDING_VIDEO_CALL:
					commType = "LANDING_VIDEO_CALL";
					codice = LANDING_VIDEO_CALL;
					break;
				case INTERCOM_VIDEO_CALL:
					commType = "INTERCOM_VIDEO_CALL";
					codice = INTERCOM_VIDEO_CALL;
					break;
				case CCTV_AUTO_ACTIVATION:
					commType = "CCTV_AUTO_ACTIVATION";
					codice = CCTV_AUTO_ACTIVATION;
					break;
				case VIDEO_AUTO_ACTIVATION:
					commType = "VIDEO_AUTO_ACTIVATION";
					codice = VIDEO_AUTO_ACTIVATION;
					break;
				case LANDING_DOORBELL_CALL:
					commType = "LANDING_DOORBELL_CALL";
					codice = LANDING_DOORBELL_CALL;
					break;
				case CENTRAL_UNIT_CALL:
					commType = "CENTRAL_UNIT_CALL";
					codice = CENTRAL_UNIT_CALL;
					break;
				case INTERCOM_CALL:
					commType = "INTERCOM_CALL";
					codice = INTERCOM_CALL;
					break;
				case AUDIO_DOOR_ENTRY_CALL:
					commType = "AUDIO_DOOR_ENTRY_CALL";
					codice = AUDIO_DOOR_ENTRY_CALL;
					break;
				case VIDEO_DOOR_ENTRY_CALL:
					commType = "VIDEO_DOOR_ENTRY_CALL";
					codice = VIDEO_DOOR_ENTRY_CALL;
					break;
				default:
					break;
			}
		}
		// Logs at info level on every call, including the empty string when nothing matched.
		Log.i(TAG,commType);
		return codice;
	}
	//CMD_SET_IDN_COMSTOP MANAGEMENT break condition---
	public void setIdnComStop(){
		// Uses DAT_START_00 with no payload, so the frame is only three bytes.
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_SET_IDN_COMSTOP;
		wdata[2] = DAT_START_00;
		wlen = 3;
		CMD_WRITE_DATA(wdata,wlen);
	}



	//CMD_GET_IDN_COMSTOP verifica la terminazione---
	public boolean getIdnComStop(){
		boolean status = false;
		byte[] ReadBuffer;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_IDN_COMSTOP;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 4;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		// True when reply byte 2 is zero; a null reply gives false.
		if (ReadBuffer != null && ReadBuffer[2] == 0) status = true;
		return status;
	}


	//CMD_SET_VOL_FI_UPDOWN MANAGEMENT---
	public void setVolFI_UpDown(int Value){
		byte valore;
		// Clamps to 0..8 before sending, so 12 is sent as 8 and -3 as 0; the mask that follows
		// leaves the clamped value unchanged.
		if (Value>8) Value = 8;
		if (Value<0) Value = 0;
		valore = (byte)(Value & 0xFF);
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_SET_VOL_FI_UPDOWN;
		wdata[2] = DAT_START_01;
		wdata[3] = valore;
		wlen = 4;
		CMD_WRITE_DATA(wdata,wlen);

	}

	//CMD_SET_VOL_SOUND MANAGEMENT---
	public void setVolSound(int Value){
		// Same 0..8 clamp and four-byte frame as setVolFI, with code 69.
		byte valore = 0;
		if (Value>8) Value = 8;
		if (Value<0) Value = 0;
		valore = (byte)(Value & 0xFF);
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_SET_VOL_SOUND;
		wdata[2] = DAT_START_01;
		wdata[3] = valore;
		wlen = 4;
		CMD_WRITE_DATA(wdata,wlen);
	}

	//CMD_SET_VOL_FI MANAGEMENT---
	public void setVolFI(int Value){
		byte valore;
		if (Value>8) Value = 8;
		if (Value<0) Value = 0;
		valore = (byte)(Value & 0xFF);
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_SET_VOL_FI;
		wdata[2] = DAT_START_01;
		wdata[3] = valore;
		wlen = 4;
		CMD_WRITE_DATA(wdata,wlen);
	}


	//CMD_SET_VOL_FE MANAGEMENT---
	public void setVolFE(int Value){
		// Same clamp, with code 66.
		byte valore = 0;
		if (Value>8) Value = 8;
		if (Value<0) Value = 0;
		valore = (byte)(Value & 0xFF);
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_SET_VOL_FE;
		wdata[2] = DAT_START_01;
		wdata[3] = valore;
		wlen = 4;
		CMD_WRITE_DATA(wdata,wlen);
	}

	//CMD_GET_VOL_FI MANAGEMENT---
	public int getVolFI(){
		byte[] ReadBuffer;
		int Value = BAD_VALUES;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_VOL_FI;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 4;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		// Reply byte 2 is signed, so a device value above 127 would come back negative; a null
		// reply yields BAD_VALUES.
		if (ReadBuffer != null) Value = ReadBuffer[2];
		return Value;
	}

	//CMD_GET_VOL_FE MANAGEMENT---
	public int getVolFE(){
		byte[] ReadBuffer;
		int Value = BAD_VALUES;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_VOL_FE;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 4;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		// Same decoding as getVolFI, with get code 68.
		if (ReadBuffer != null) Value = ReadBuffer[2];
		return Value;
	}


	//CMD_GET_VOL_SOUND MANAGEMENT---
	public int getVolSound(){
		byte[] ReadBuffer;
		int Value = BAD_VALUES;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_VOL_SOUND;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 4;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		// Same decoding, with get code 71.
		if (ReadBuffer != null) Value = ReadBuffer[2];
		return Value;
	}

	//CMD_SET_MUTE MANAGEMENT---
	public void setMute(boolean mute){
		byte valore = 0;
		// Sends 1 for mute and 0 otherwise, with code 84.
		if (mute) valore = 1;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_SET_MUTE;
		wdata[2] = DAT_START_01;
		wdata[3] = valore;
		wlen = 4;
		CMD_WRITE_DATA(wdata,wlen);
	}

	//CMD_GET_MUTE MANAGEMENT---
	public int getMute(){
		byte[] ReadBuffer;
		int Value = BAD_VALUES;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_MUTE;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 4;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		// Returns the raw reply byte rather than a boolean, so callers compare it themselves; a
		// null reply yields BAD_VALUES.
		if (ReadBuffer != null) Value = ReadBuffer[2];
		return Value;
	}

	//CMD_SET_USER_ABSENT MANAGEMENT --- silenzioso o nulla fuori porta---
	public void setUserAbsent(boolean mute){
		byte valore = 0;
		if (mute) valore = 1;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_SET_USER_ABSENT;
		wdata[2] = DAT_START_01;
		wdata[3] = valore;
		wlen = 4;
		CMD_WRITE_DATA(wdata,wlen);
	}

	//CMD_GET_USER_ABSENT MANAGEMENT---
	public int getUserAbsent(){
		byte[] ReadBuffer;
		// Starts at 0 instead of BAD_VALUES, so a null reply returns 0.
		int Value = 0;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_USER_ABSENT;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 4;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		if (ReadBuffer != null) Value = ReadBuffer[2];
		return Value;
	}

	//CMD_SET_TLC_ON MANAGEMENT---
	public void setTlcOn(byte command, byte time){
		// Two payload bytes, passed through unchanged, after count DAT_START_02.
		result = OSD_SET_CMD();		wdata[0] = DEV_SEL; wdata[1] = CMD_SET_TLC_ON; wdata[2] = DAT_START_02; wdata[3] = command; wdata[4] = time; wlen = 5;		CMD_WRITE_DATA(wdata,wlen);
	}


	//CMD_GET_TLC_ON MANAGEMENT---
	public boolean getTlcOn(){
		byte[] ReadBuffer;
		boolean status = false;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_TLC_ON;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 5;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		if (ReadBuffer != null) {
			// Reply byte 2 of zero means true, but the next check overrides it: a reply whose
			// bytes 0 and 1 are both zero gives false whatever byte 2 holds.
			if (ReadBuffer[2] == 0) status = true;
			if (ReadBuffer[0] == 0 && ReadBuffer[1] == 0) status = false;
		}
		return status;
	}


	//CMD_SET_VC_CMD MANAGEMENT---
	public void setVcCmd(int cmd, int shutTime, byte targa){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_SET_VC_CMD;
		wdata[2] = DAT_START_03;
		// Only the low byte of each int is sent, so cmd 300 goes out as 44; the frame is six bytes
		// with count DAT_START_03.
		wdata[3] = (byte)(cmd & 0xFF);
		wdata[4] =(byte)(shutTime & 0xFF);
		wdata[5] = targa;
		wlen = 6;
		CMD_WRITE_DATA(wdata,wlen);
	}

	//CMD_GET_VC_CMD MANAGEMENT---
	public boolean getVcCmd(){
		byte[] ReadBuffer;
		boolean status = false;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_VC_CMD;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 7;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		// Asks for seven reply bytes but decides only on byte 2 being 1.
		if (ReadBuffer != null && ReadBuffer[2] == 1) status = true;
		return status;
	}

	//CMD_SET_INT_CALL MANAGEMENT---
	public void setIntCall(byte session_id){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_SET_INT_CALL;
		wdata[2] = DAT_START_01;
		// One payload byte carrying the session id unchanged.
		wdata[3] = session_id;
		wlen = 4;
		CMD_WRITE_DATA(wdata,wlen);

	}



	//CMD_GET_INT_CALL MANAGEMENT--- VERIFY SUCCESS ANSWER
	public boolean getIntCall(){
		byte[] ReadBuffer;
		boolean status = false;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_INT_CALL;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 5;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		// True only when reply byte 2 is 1; null gives false.
		if (ReadBuffer != null && ReadBuffer[2] == 1) status = true;
		return status;
	}

	//CMD_CMD_CONFIG MANAGEMENT---
	public void cmdConfig(boolean config){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_CMD_CONFIG;
		wdata[2] = DAT_START_01;
		// The payload is inverted: true sends 0 and false sends 1.
		if (config == true) wdata[3] = 0;
		else wdata[3] = 1;
		wlen = 4;
		CMD_WRITE_DATA(wdata,wlen);
	}

	//CMD_GET_DOOR_STATUS MANAGEMENT---
	public int getDoorStatus(){
		byte[] ReadBuffer;
		int status = BAD_VALUES;
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_GET_DOOR_STATUS;
		wdata[2] = DAT_START_AB;
		wlen = 3;
		rlen = 5;
		ReadBuffer = CMD_READ_DATA(wdata,wlen,rlen);
		// Returns reply byte 3 (signed) of a five-byte reply, or BAD_VALUES when no reply arrives.
		if (ReadBuffer != null) status = ReadBuffer[3];
		return status;
	}

	// ====================================================================================
	// Setta il livello del Rosso
	// ====================================================================================
	public void setRedLedLevel(int setval){
		// The LED setters forward the level without range checks and discard the native return
		// value.
		LED_R_SET_LEVEL(setval);
	}
	// ====================================================================================
	// Setta il Verde
	// ====================================================================================
	public void setGreenLedLevel(int setval){
		LED_G_SET_LEVEL(setval);
	}
	// ====================================================================================
	// Setta il Blu
	// ====================================================================================
	public void setBlueLedLevel(int setval){
		LED_B_SET_LEVEL(setval);
	}
	// ====================================================================================
	// dimmerizza le 3 luci
	// ====================================================================================
	public void switchLeds (boolean value){
		int setval;
		if(value)
			setval = 0xFF;
		else
			setval = 0x00;
		// Writes the same level to all three channels, 0xFF for on and 0 for off.
		LED_R_SET_LEVEL(setval);
		LED_G_SET_LEVEL(setval);
		LED_B_SET_LEVEL(setval);
	}
	//VIDEO
    public void setVideoBrightness(int val){
        // Video setters pass the value straight through, with no clamp or frame.
        VIDEO_SET_BRIGHTNESS(val);
    }
    
    public int getVideoBrightness(){ 
    	return VIDEO_GET_BRIGHTNESS();
    }
    
    public void setVideoContrast(int val){
        VIDEO_SET_CONTRAST(val);
    }
    
    public int getVideoContrast(){
    	return VIDEO_GET_CONTRAST();
    }
    
    public void setVideoColor(int val){
        // Writes one value to both the U and V gains.
        VIDEO_SET_U_GAIN(val);
        VIDEO_SET_V_GAIN(val);
    }
    
    public int getVideoColor(){
    	// Reads only the U gain, which setVideoColor writes with the same value as V.
    	return VIDEO_GET_U_GAIN();
    }

	/**
	 * Identity strings come straight from the native library with no caching; each call reads
	 * again.
	 */
	public String getMacAddress() { return read_mac_address(); }
	public String getSerialNumber() { return read_serialnumber(); }
	public String getVTS10HWVersion() { return READ_VTS10_HW_VER(); }

    public void setMic1Volume(int val){
        // Unlike the frame-based volume setters, these native volume calls apply no 0..8 clamp.
        SET_MIC1_VOLUME(val);
    }
    
    public void setMic2Volume(int val){
    	SET_MIC2_VOLUME(val);
    }
    
    public void setAXOVolume(int val){
    	SET_AXO_VOLUME(val);
    }
    
    public void soundPathToDoorOn(){
    	// Audio path calls pass 1 to enable and 0 to disable.
    	SOUND_PATH_TO_DOOR_ENTRY(1);
	}
    
    public void soundPathToDoorOff(){
    	SOUND_PATH_TO_DOOR_ENTRY(0);
	}
    
    public void soundPathToRoomOn(){	
    	SOUND_PATH_TO_ROOM(1);
	}	
    
    public void soundPathToRoomOff(){	
    	SOUND_PATH_TO_ROOM(0);
	}

    /**
     * Reboot device for update with new firmware.zip
     * @param targetFile path of file.zip, or null for the default on the external SD card
     */
    public void rebootForFwUpdate (Context context, String targetFile) {
        // Builds a broadcast Intent with the firmware-update action and a "file" extra; a null
        // targetFile falls back to a fixed zip name under /ext_sd.
        Intent i = new Intent(reboot_for_firmware_update);
        i.putExtra("file",
                        targetFile == null ?
                                "/ext_sd" + File.separator + "vimar_firmware.zip" : targetFile);
        // Only sends the broadcast; the method itself neither reboots nor checks that the file
        // exists.
        context.sendBroadcast(i);
        }

	/**
	 * Intent action strings used by the two reboot methods; they must match what the receiving
	 * side listens for.
	 */
	private static final String reboot_for_firmware_update =
                    "com.android.vimar.broadcast.action.REBOOT_FIRMWARE_UPDATE";

    private static final String reboot_for_normal =
                    "com.android.vimar.broadcast.action.REBOOT_NORMAL";

    public void reboot (Context context) {
                    // Broadcast with no extras.
                    Intent i = new Intent(reboot_for_normal);
        context.sendBroadcast(i);
                }

	/**
	 * Sends the reset command with value "1".
	 */
	public void cmdReset (){
		result = OSD_SET_CMD();
		wdata[0] = DEV_SEL ;
		wdata[1] = CMD_CMD_RESET;
		wdata[2] = DAT_START_01;
		// The reset payload is fixed at 1; the matching verify code 87 is not sent by any method
		// here.
		wdata[3] = 1;
		wlen = 4;
		CMD_WRITE_DATA(wdata,wlen);
	}

	/**
	 * Select path of audio for open door.
	 * @param enable true On, false Off
	 */
	public void setSoundPathToEntryphone (boolean enable) {
		// Maps the boolean onto 1 or 0 for the native audio path call.
		if (enable) SOUND_PATH_TO_AXO1(1);
		else SOUND_PATH_TO_AXO1(0);
	}

	/**
	 * Select path of audio for Voip Call
	 * @param enable true On, false Off
	 */

	public void setSoundPathToVoipCall(boolean enable){
		// Same 1/0 mapping, for the VoIP call path.
		if(enable)
			SOUND_PATH_TO_VOIP_CALL(1);
		else
			SOUND_PATH_TO_VOIP_CALL(0);

	}

	/**
	 * Select path of audio for Voip Intercom
	 * @param enable true On, false Off
	 */
	public void setSoundPathToVoipIntercom(boolean enable) {
		// Same 1/0 mapping, for the VoIP intercom path.
		if(enable)
			SOUND_PATH_TO_VOIP_INTERCOM(1);
		else
			SOUND_PATH_TO_VOIP_INTERCOM(0);
	}

	//Inizializzazione della libreria nativa.
	public VimarApiDoorEntry(){
		// Loads the native library by its short name through System.loadLibrary; every native
		// method in this class depends on this load, so an instance must be created before any of
		// them is used.
		try {
			System.loadLibrary("vimarjni");
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Static, so it holds the OSD_SET_CMD result from the latest frame call of any instance.
	 */
	private static boolean result = false;

	public void SetSpkVolume(int val){
		// Speaker and DAC volumes are forwarded unchanged, with the native return value discarded.
		SET_SPK_VOLUME(val);
	}

	public void SetAxoDacVolume(int val){
		SET_AXO_DAC_VOLUME(val);
	}

	public void setWatchdogEnable(boolean enable){
		// Maps the boolean to 1 or 0 and ignores the boolean the native call returns.
		if(enable)
			WATCHDOG_ENABLE(1);
		else
			WATCHDOG_ENABLE(0);

	}
}
