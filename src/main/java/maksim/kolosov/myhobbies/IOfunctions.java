package maksim.kolosov.myhobbies;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * Static file and folder helpers on java.io paths. The TryRead and TryWrite methods retry up to
 * 100 times, and only on IOException. After the last failed attempt they return quietly, with no
 * error.
 */
public class IOfunctions{

	//method TryReadMassivFromFileHundredTimesStringM начало
	public static String[] TryReadMassivFromFileHundredTimesStringM(String PathFile)
	{
		// Returned unchanged (empty) when the file has no lines or when all 100 attempts fail. A
		// missing file throws FileNotFoundException, which is an IOException, so it also uses up
		// all 100 attempts.
		String[] Massiv = new String[0];
		int n = 0;
		while (n<100)
		{
			try
			{
				// The file is read twice. This first pass only counts lines so the array can be
				// sized exactly, and the second pass fills it. Line terminators are not stored.
				int k = 0;
				try (BufferedReader br = new BufferedReader(new FileReader(PathFile))) {
				String line;
			    while ((line = br.readLine()) != null) {
					k++;
			    }
				}
			    if (k>0)
				{
					Massiv = new String[k];
					int h=0;
					try (BufferedReader br = new BufferedReader(new FileReader(PathFile))) {
					while (h<k)
					{
						String sLine = br.readLine();
						Massiv[h] = sLine;
						h++;
					}
					}
				}
				// Success, including an empty file, ends the loop. Only an IOException leads to
				// another attempt.
				break;
			}
			catch (IOException e)
			{
				n++;
			}
		
		}//конец цикла

		return Massiv;
	}//method TryReadMassivFromFileHundredTimesStringM конец
	//method TryReadStringFromFileHundredTimesString(String PathFile) начало
	public static String TryReadStringFromFileHundredTimesString(String PathFile)
	{
		// Returned when every attempt fails. An empty file gives null instead, because readLine
		// returns null at end of stream.
		String sItem="";
		int n = 0;
		while (n<100)
		{
			try (BufferedReader br = new BufferedReader(new FileReader(PathFile)))
			{
				String sLine;
				// Only the first line is read, without its terminator.
				sLine = br.readLine();
				sItem = sLine;
				break;
			}
			catch (IOException e)
			{
				n++;
			}
		
		}//конец цикла

		return sItem;
	}//method TryReadStringFromFileHundredTimesString(String PathFile) конец

	//method TryWriteMassivToFileHundredTimes(String[] Massiv, String PathFile) начало
    public static void TryWriteMassivToFileHundredTimes(String[] Massiv, String PathFile)
    {
			// Overwrites the file. Each element is followed by "\n", so the file ends with a
			// newline. A null element is written as the text "null".
			int LengthMassiv;

			LengthMassiv = Massiv.length;
			// An empty array leaves the file untouched and does not create or truncate it.
			if ( LengthMassiv > 0 ) {
				int n = 0;
				while (n < 100) {
					try (FileWriter sdFileWrite = new FileWriter(PathFile, false)) {
						int h = 0;
						while (h < LengthMassiv) {
							sdFileWrite.write(Massiv[h] + "\n");
							h++;
						}
						break;
					} catch (IOException e) {
						n++;
					}

				}//конец цикла
			}
    }//method TryWriteMassivToFileHundredTimes(String[] Massiv, String PathFile) конец

	//method TryWriteMassivToFileHundredTimes(String[] Massiv, String PathFile, Boolean bRewrite) начало
    public static void TryWriteMassivToFileHundredTimes(String[] Massiv, String PathFile, Boolean bRewrite)
    {
			// bRewrite is passed as FileWriter's append flag, so true appends and false
			// overwrites. A null Boolean throws NullPointerException when it is unboxed.
			int LengthMassiv;

			LengthMassiv = Massiv.length;
			if ( LengthMassiv > 0 ) {
				int n = 0;
				while (n < 100) {
					try (FileWriter sdFileWrite = new FileWriter(PathFile, bRewrite)) {
						int h = 0;
						while (h < LengthMassiv) {
							sdFileWrite.write(Massiv[h] + "\n");
							h++;
						}
						break;
					} catch (IOException e) {
						n++;
					}

				}//конец цикла
			}

    }//method TryWriteMassivToFileHundredTimes(String[] Massiv, String PathFile, Boolean bRewrite) конец

	//method TryWriteStringToFileHundredTimes(String sItem, String PathFile) начало
    public static void TryWriteStringToFileHundredTimes(String sItem, String PathFile)
    {
			// Overwrites the file with sItem plus "\n", so "5" is stored as "5\n". A null sItem is
			// written as "null".
			int n = 0;
			while (n<100)
			{
				try (FileWriter sdFileWrite = new FileWriter(PathFile, false))
				{
					sdFileWrite.write(sItem + "\n");
					break;
				}
				catch (IOException e)
				{
					n++;
				}
			
			}//конец цикла
    }//method TryWriteStringToFileHundredTimes(String sItem, String PathFile) конец

	//method TryWriteStringToFileHundredTimes(String sItem, String PathFile, Boolean bRewrite) начало
    public static void TryWriteStringToFileHundredTimes(String sItem, String PathFile, Boolean bRewrite)
    {
			// bRewrite is FileWriter's append flag: true appends a new line, false replaces the
			// file.
			int n = 0;
			while (n<100)
			{
				try (FileWriter sdFileWrite = new FileWriter(PathFile, bRewrite))
				{
					sdFileWrite.write(sItem + "\n");
					break;
				}
				catch (IOException e)
				{
					n++;
				}
			
			}//конец цикла
    }//method TryWriteStringToFileHundredTimes(String sItem, String PathFile, Boolean bRewrite) конец


	//create string path from folder+file (like string path=Path.Combine(folder,file) in C#
	public static String PathCombine(String folder, String file){
		// For example, ("/data", "a.txt") gives "/data/a.txt". A null folder yields just the file
		// part.
		File path = new File(folder, file);
		return path.getPath();

	}//method PathCombine end

	//method FolderExists begin
	public static Boolean FolderExists(String sParentFolder, String sFolder){//folder
		// True only for a directory. A regular file with the same name gives false.
		File DirectoryFile = new File(sParentFolder, sFolder);
		Boolean bNsFolder = false;//register if folder sFolder not exists
		if(DirectoryFile.exists() && DirectoryFile.isDirectory()){
			bNsFolder = true;//folder sFolder exists
		}
		return bNsFolder;
	}//method FolderExists end

	public static Boolean FolderExists(String sPathFolder){//folder
		File DirectoryFile = new File(sPathFolder);
		Boolean bNsFolder = false;//register if folder sFolder not exists
		if(DirectoryFile.exists() && DirectoryFile.isDirectory()){
			bNsFolder = true;//folder sFolder exists
		}
		return bNsFolder;
	}//method FolderExists end

	//method FileExists begin
	public static Boolean FileExists(String sParentFolder, String sFile){//file
		// True only for a regular file. A directory with the same name gives false.
		File FileExists = new File(sParentFolder, sFile);
		Boolean bNsFile = false;//register if file sFile not exists
		if(FileExists.exists() && FileExists.isFile()){
			bNsFile = true;//file sFile exists
		}
		return bNsFile;
	}//method FileExists end

	//method FileExists begin
	public static Boolean FileExists(String sFile){//file
		File FileExists = new File(sFile);
		Boolean bNsFile = false;//register if file sFile not exists
		if(FileExists.exists() && FileExists.isFile()){
			bNsFile = true;//file sFile exists
		}
		return bNsFile;
	}//method FileExists end

	//Метод CreateFolderIfNotExistsString начало
	public static String CreateFolderIfNotExistsString(String sParentFolder, String sFolder)
	{//создает папку Folder внутри папки Folder и возвращает путь к папке Folder
		// mkdir creates only the last level, so the parent must already exist. The path is
		// returned even when mkdir fails or a file already has that name.
		File CreatedFolder = new File(sParentFolder, sFolder);
		if (!CreatedFolder.exists())
			{
				CreatedFolder.mkdir();
			}
		String sFolderPath = CreatedFolder.getPath();
		return sFolderPath;
	}//метод CreateFolderIfNotExistsString конец

	//Метод CreateFolderIfNotExistsString начало
	public static String CreateFolderIfNotExistsString(String sPathFolder)
	{//создает папку Folder внутри папки Folder и возвращает путь к папке Folder
		File CreatedFolder = new File(sPathFolder);
		if (!CreatedFolder.exists())
			{
				CreatedFolder.mkdir();
			}
		String sFolderPath = CreatedFolder.getPath();
		return sFolderPath;
	}//метод CreateFolderIfNotExistsString конец

	//Метод FolderNameIsAccepted начало
	/*
	Metoд test accepticity of the folder name for OS
	return true if name is accepted and false in other case
	*/
	public static Boolean FolderNameIsAccepted(String Name, String PathParentFolder)
	{//Метод test accepticity of the folder name for OS
		// The name is tested by really creating the folder and deleting it again. A name that
		// already exists makes mkdir return false, so it is reported as not accepted.
		Boolean bNameIsAccepted=false;//register of name accepticity
		File FolderNameTest = new File(PathParentFolder, Name);
		bNameIsAccepted = FolderNameTest.mkdir();
		if (bNameIsAccepted)
			{
				FolderNameTest.delete();
			}
		// This check runs after the mkdir attempt. An empty name resolves to the parent folder
		// itself and must never count as accepted.
		if (Name.length() == 0)//check on the length of the folder name equals zero
			{
				bNameIsAccepted=false;
			}
		return bNameIsAccepted;
	}//Метод FolderNameIsAccepted конец

	//метод DeleteEmptyFolderIfExists начало
	public static Boolean DeleteEmptyFolderIfExists(String sParentFolder, String sFolder)//folder
	{
		Boolean bDeleted = false;
		// File.delete removes a directory only when it is empty, so otherwise false is returned.
		// There is no isDirectory check, so a plain file at this path is deleted too.
		File DirectoryFile = new File(sParentFolder, sFolder);
		if(DirectoryFile.exists()){
		    bDeleted = DirectoryFile.delete();
			}
		return bDeleted;
	}//метод DeleteEmptyFolderIfExists конец

	//метод DeleteEmptyFolderIfExists начало
	public static Boolean DeleteEmptyFolderIfExists(String sPathFolder)//folder
	{
		Boolean bDeleted = false;
		File DirectoryFile = new File(sPathFolder);
		if(DirectoryFile.exists()){
		    bDeleted = DirectoryFile.delete();
			}
		return bDeleted;
	}//метод DeleteEmptyFolderIfExists конец

	/*
	Metod DeleteFolderIfExists
	recursive removing folder sPathFolder even if folder is not empty
	return void
	*/
	public static void DeleteFolderIfExists(String sPathFolder)//folder
	{//метод DeleteFolderIfExists начало
		File DirectoryFile = new File(sPathFolder);
		if(DirectoryFile.exists()){
			// Children are removed first because File.delete fails on a directory that still has
			// entries. A child that cannot be deleted leaves this folder in place, with no error.
			File[] files = DirectoryFile.listFiles();
			if(files != null && files.length > 0){
				for(File item: files) {
					if (item.isDirectory()) {
						DeleteFolderIfExists(item.getPath());
					} else {
						item.delete();
					}
				}
			}
		    DirectoryFile.delete();
			}
	}//метод DeleteFolderIfExists конец

	/*
	Metod DeleteAllFoldersInsideFolder
	recursive removing all folders if exists inside folder sPathFolder
	return void
	*/
	public static void DeleteAllFoldersInsideFolder(String sPathFolder){
		// Only subfolders are removed, together with their contents. Files lying directly in
		// sPathFolder are kept. A missing folder is a no-op.
		if( FolderExists(sPathFolder) ){
			String[] sFoldersInFolder = ListOfFoldersInFolder(sPathFolder);
			int len =sFoldersInFolder.length;
			if(len > 0 ){
				for (int z=0 ; z<len ; z++){
					DeleteFolderIfExists(PathCombine(sPathFolder, sFoldersInFolder[z]));
				}
			}
		}
	}

	//rename folder begin
	/*
	renamming of the folder specifed by the string OldPathFolder
	by the new string NewPathFolder
	*/
	public static void RenameFolder(String OldPathFolder, String NewPathFolder){
		File OldFolder = new File(OldPathFolder);
		File NewFolder = new File(NewPathFolder);
		// The boolean result of renameTo is discarded, so a failed rename is silent.
		OldFolder.renameTo(NewFolder);
	}//rename folder end

	//метод DeleteFileIfExists начало
	public static Boolean DeleteFileIfExists(String sParentFolder, String sFile)//file
	{
		// Only regular files are deleted. A directory path returns false.
		Boolean bDeleted = false;
		File FileExists = new File(sParentFolder, sFile);
		if(FileExists.exists() && FileExists.isFile()){
		    bDeleted = FileExists.delete();
			}
		return bDeleted;
	}//метод DeleteFileIfExists конец

	//метод DeleteFileIfExists начало
	public static Boolean DeleteFileIfExists(String sFile)//file
	{
		Boolean bDeleted = false;
		File FileExists = new File(sFile);
		if(FileExists.exists() && FileExists.isFile()){
		    bDeleted = FileExists.delete();
			}
		return bDeleted;
	}//метод DeleteFileIfExists конец



	//number of folders in folder begin
	public static int NumberOfFoldersInFolder(String sPathFolder){
		// Counts direct subfolders only, without recursion. Returns 0 when the path does not
		// exist.
		int FoldersCounter=0;
		int n=0;
		int FoldersCount=0;
		File DirectoryFile = new File(sPathFolder);
		if(DirectoryFile.exists()){
			File[] files = DirectoryFile.listFiles();
			if(files != null && files.length > 0){
				FoldersCount = files.length;
				while(n<FoldersCount){
					if(files[n].isDirectory()){
						FoldersCounter=FoldersCounter+1;
					}
					n++;
				}//конец цикла
				}//конец  if(files.length > 0){
			} 
	return FoldersCounter;
	}//number of folders in folder end


    //list of folders in folder begin
	//folders only (без полного пути)
    public static String[] ListOfFoldersInFolder(String sPathFolder){
	    // Returns names only, without the parent path. The order is whatever listFiles returns.
	    // listFiles gives null for a path that is missing or no folder, and then nothing is
	    // listed; the same holds for the other listings and counts here.
	    String sItem="";
	    String[] Folders = new String[0];
	    int n=0;
	    int FoldersCount=0;
	    File DirectoryFile = new File(sPathFolder);
	    File[] files = DirectoryFile.listFiles();
	    if(files != null && files.length > 0){
	    	FoldersCount = files.length;
		    while(n<FoldersCount){
			    File item = files[n];
			    if(item.isDirectory()){
					sItem = item.getName();
					Folders=MassivesFunctions.AddItemToEndOfMassiv(Folders, sItem);
				}
			    n++;
		    }//конец цикла
		}//конец  if(files.length > 0){
	return Folders;
    }//list of folders in folder end


    //список папок в папке полный путь
    public static String[] ListOfFoldersPathsInFolder(String sPathFolder){
	    String sItem="";
	    String[] aFolders = new String[0];
	    int n=0;
	    int FoldersCount=0;
	    File DirectoryFile = new File(sPathFolder);
	    File[] files = DirectoryFile.listFiles();
	    if(files != null && files.length > 0){
	    	FoldersCount = files.length;
		    while(n<FoldersCount){
			    File item = files[n];
			    if(item.isDirectory()){
					sItem = item.getPath();
					aFolders = MassivesFunctions.AddItemToEndOfMassiv(aFolders, sItem);
				}
			    n++;
		    }//конец цикла
		}//конец  if(files.length > 0){
	return aFolders;
    }//список папок в папке полный путь конец




//number of files in folder begin
	public static int NumberOfFilesInFolder(String sPathFolder){
		// Counts regular files directly inside the folder. Subfolders are neither counted nor
		// entered. A missing folder gives 0.
		int FilesCounter=0;
		int n=0;
		int FilesCount=0;
		File DirectoryFile = new File(sPathFolder);
		File[] files = DirectoryFile.listFiles();
		if(files != null && files.length > 0){
			FilesCount = files.length;
			while(n<FilesCount){
				if(files[n].isFile()){
					FilesCounter=FilesCounter+1;
				}
				n++;
			}//конец цикла
		}//конец  if(files.length > 0){ 
	return FilesCounter;
	}//number of files in folder end



	//list of files in folder begin
	//files only (без полного пути)
	public static String[] ListOfFilesInFolder(String sPathFolder){
		String sItem="";
		String[] Files = new String[0];
		int n=0;
		int FilesCount=0;
		File DirectoryFile = new File(sPathFolder);
		File[] files = DirectoryFile.listFiles();
		if(files != null && files.length > 0){
			FilesCount = files.length;
			while(n<FilesCount){
				File item = files[n];
				if(item.isFile()){
					sItem = item.getName();
					Files=MassivesFunctions.AddItemToEndOfMassiv(Files, sItem);
				}
				n++;
			}//конец цикла
		}//конец  if(files.length > 0){ 
		return Files;
	}//list of files in folder end


	//список файлов в папке полный путь
	public static String[] ListOfFilesPathsInFolder(String sPathFolder){
		String sItem="";
		String[] aFiles = new String[0];
		int n=0;
		int FilesCount=0;
		File DirectoryFile = new File(sPathFolder);
		File[] files = DirectoryFile.listFiles();
		if(files != null && files.length > 0){
			FilesCount = files.length;
			while(n<FilesCount){
				File item = files[n];
				if(item.isFile()){
					sItem = item.getPath();
					aFiles = MassivesFunctions.AddItemToEndOfMassiv(aFiles, sItem);
				}
				n++;
			}//конец цикла
		}//конец  if(files.length > 0){ 
		return aFiles;
	}//список файлов в папке полный путь конец




	//file size begin
	public static long FileSize(String sPathFile){
		// A missing file, a directory and an empty file all give 0, so 0 alone does not mean the
		// file is absent.
		long Size = 0;
		File FileExists = new File(sPathFile);
		if(FileExists(sPathFile)){
			if(FileExists.isFile()){
				Size = FileExists.length();
				}
		}
		return Size;
	}//file size end

	//get parent directory for the specified file by the string path
	public static String GetParentDirectoryPath(String sPath){
		// For example, "/a/b/c.txt" gives "/a/b". A bare name gives null, which PathCombine reads
		// as no folder.
		File path = new File(sPath);
		File dir = path.getParentFile();
		String sParentDirectoryPath = dir == null ? null : dir.getPath();
		return sParentDirectoryPath;
	}

	//copy file using Stream begin
	public static void CopyFileUsingStream(String sSourcePath, String sDestinationPath)
		throws IOException {
		File source = new File(sSourcePath);
		File dest = new File(sDestinationPath);
		InputStream is = null;
		OutputStream os = null;
		try {
			is = new FileInputStream(source);
			os = new FileOutputStream(dest);
			// The file is copied in 1024-byte chunks, and an existing destination is overwritten.
			// read returns -1 at end of stream, which ends the loop. IOExceptions reach the
			// caller.
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
				}
		} finally {
			// A stream that failed to open is null, and its IOException goes on to the caller.
			if (is != null) is.close();
			if (os != null) os.close();
		}
	}//copy file using Stream end


	//copy file using Channel begin
	public static void CopyFileUsingChannel(String sSourcePath, String sDestinationPath)
	     throws IOException {
		File source = new File(sSourcePath);
		File dest = new File(sDestinationPath);
		// A missing source is a silent no-op with no exception. Otherwise the destination is
		// truncated before the transfer.
		if(source.exists()){
			FileChannel inChannel = new FileInputStream(source).getChannel();
			FileChannel outChannel = new FileOutputStream(dest).getChannel();
			if(outChannel != null && inChannel != null){
      	        outChannel.transferFrom(inChannel, 0, inChannel.size());
				}
			if (inChannel != null)
				{inChannel.close();}
			if (outChannel != null)
				{outChannel.close();}
		}//конец if(source.exists())
	}//copy file using Channel end



	//copy picture begin (re-encoded as JPEG, write errors are ignored)
	public static void CopyPicture(String sSourcePath, String sDestinationPath) {
		File sourceFile = new File(sSourcePath);
		// Decoding and re-encoding means the copy is not byte-identical to the source, and any
		// transparency is lost in JPEG.
		Bitmap b= BitmapFactory.decodeFile(sSourcePath);
		// A file that is not a picture, or is missing, decodes to null and is skipped too.
		if (b == null) return;
		Bitmap out = Bitmap.createScaledBitmap(b, b.getWidth(), b.getHeight(), true);
		File dest = new File(sDestinationPath);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(dest);
			out.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		} catch (Exception e) {
			// the copy is skipped on error
		} finally {
			try{fOut.close();}catch(Exception e){}
		}
	}//copy picture end

	
	public static void CopyPicture(InputStream inputStream, String sDestinationPath)
		throws IOException {		
		File dest = new File(sDestinationPath);
		// The stream is copied unchanged, with no re-encoding. It is closed here, so the caller
		// must not use it afterwards.
		InputStream is = inputStream;
		OutputStream os = null;
		try {			
			os = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
				}
		} finally {
			// A destination that failed to open leaves os null, and its IOException goes on to
			// the caller.
			is.close();
			if (os != null) os.close();
		}
	}//copy picture end

	public static void CopyFolder(String PathSource, String PathDst) {
		
		// Created with a single mkdir, so the parent of PathDst must exist. Existing files in the
		// destination are overwritten.
		CreateFolderIfNotExistsString(PathDst);
		
		File directoryFile = new File(PathSource);

		File[] files = directoryFile.listFiles();

		if (files != null && files.length > 0) {
			
			for (int i = 0; i < files.length; i++) {
				
				File item = files[i];
				
				if (item.isFile()) {
					
					String sPathFileSource = item.getPath();
					
					String sPathFileDestination = PathCombine(PathDst, item.getName());

					// A file that fails to copy is skipped, and the rest of the folder is still
					// copied.
					try {
						
						CopyFileUsingStream(sPathFileSource, sPathFileDestination);
						
					} catch (IOException e) {
						
					}
					
				} else {
					
					if (item.isDirectory()) {
					
						String sPathFolderDestination = PathCombine(PathDst, item.getName());

						// Subfolders are copied by recursion into a folder of the same name under
						// PathDst.
						CopyFolder(item.getPath(), sPathFolderDestination);
						
					}
					
				}
				
			}
			
			
		}

	}
	
}// конец класса IOfunctions
