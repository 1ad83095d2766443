/*
 * Holds one image folder's name, the path of its top image and how many images it contains. The
 * fields start with capitals, so the setters assign them without this, since the parameter names
 * differ in case.
 */
package com.example.bean;

public class ImageFolderBean {

    private String ImageTopPath ;

    private String FolderName ;

    private int ImageCountOfFolder ;

    public String getImageTopPath() {
        return ImageTopPath;
    }

    public void setImageTopPath(String imageTopPath) {
        ImageTopPath = imageTopPath;
    }

    public String getFolderName() {
        return FolderName;
    }

    public void setFolderName(String folderName) {
        FolderName = folderName;
    }

    public int getImageCountOfFolder() {
        return ImageCountOfFolder;
    }

    public void setImageCountOfFolder(int imageCountOfFolder) {
        ImageCountOfFolder = imageCountOfFolder;
    }
}
