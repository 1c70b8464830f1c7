package readFileController;

import exceptionclasses.TransactionFailureException;

import java.io.File;

import readFileModel.MemoryModel;

/**
 * Reads a firmware file into a memory model.
 */
public interface IFileIO {

    void setMemoryModel(MemoryModel memoryModel);

    File fopen(String fileName) throws TransactionFailureException;

    void fread(File file) throws TransactionFailureException;
}
