/*
 * Plain data holder for a similar app. The tests expect its store link to be built from
 * packageOwner and packageSuffix, and only title appears in the list.
 */
package com.jaltatro.zepeto.model;

public class SimilarApp {
    private String title, packageSuffix, packageOwner;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getPackageSuffix() { return packageSuffix; }
    public void setPackageSuffix(String packageSuffix) { this.packageSuffix = packageSuffix; }
    public String getPackageOwner() { return packageOwner; }
    public void setPackageOwner(String packageOwner) { this.packageOwner = packageOwner; }
}
