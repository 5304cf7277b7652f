/*
 * Wraps a zip4j archive that pages are streamed into. The constructor makes sure the archive file
 * exists, creating an empty one with the chosen charset and encryption settings. archiveTo then
 * adds one entry per stream, using the same deflate settings and, when a password is given,
 * AES-256.
 */
package soldaria;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class ZipHandler {

	private ZipFile zipFile;
	
	public ZipHandler(File file, String encoding, String password) 
				throws ZipException, IOException {
		
		zipFile = new ZipFile(file.getAbsolutePath());

		// Null or empty encoding keeps zip4j's default file name charset. zip4j reads the charset
		// only when the archive is created or read, so it is set before either.
		if (encoding != null && !"".equals(encoding))  {
			
			zipFile.setFileNameCharset(encoding);
		}
		
		if (!file.exists()) {
			
			// zip4j creates an archive from a list of files, so a temporary file is added and then
			// removed to leave an empty archive; the temporary file is deleted even if this fails.
			File emptyFile = File.createTempFile("SoldaRia", null);
			
			try {
				ArrayList<File> list = new ArrayList<File>();
				list.add(emptyFile);
				
				zipFile.createZipFile(list, getDefaultZipParameters(password));
				zipFile.removeFile(emptyFile.getName());
			}
			finally {
				emptyFile.delete();
			}
		}
		
		if (zipFile.isEncrypted()) {
			
			zipFile.setPassword(password);
		}
	}

	public void archiveTo(InputStream is, String dest, String encoding, String password) 
			throws ZipException {

		ZipParameters parameters = getDefaultZipParameters(password);
	
		// The entry data comes from a stream rather than a file, so its name inside the archive
		// has to be given here.
		parameters.setSourceExternalStream(true);
		parameters.setFileNameInZip(dest);
		
		zipFile.addStream(is, parameters);
	}

	public ZipParameters getDefaultZipParameters(String password) {
		
		ZipParameters parameters = new ZipParameters();
		
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		
		// パスワードを設定
		if (password != null && !"".equals(password)) {
			
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
			parameters.setPassword(password);
		}
		
		return parameters;
	}
}
