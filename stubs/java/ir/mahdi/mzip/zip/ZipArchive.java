/*
 * Stand-in for ir.mahdi.mzip.zip.ZipArchive, which no registry serves. UploadData's backup calls
 * new ZipArchive().zip(source, destination, password); the work is handed to zip4j, which writes
 * the source file into a zip at destination, AES-256 encrypted with the password.
 */
package ir.mahdi.mzip.zip;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;

public class ZipArchive {

    public void zip(String targetPath, String destinationFilePath, String password) throws IOException {
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        try (ZipFile zipFile = new ZipFile(destinationFilePath, password.toCharArray())) {
            zipFile.addFile(new File(targetPath), parameters);
        }
    }
}
