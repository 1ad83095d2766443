/*
 * Gson model of a car-type list response: status, message and a data array of DataEntity entries.
 * Each entry describes one type with brand, series and manufacturer ids, output, transmission,
 * year, image and remark. All entry fields are Strings filled by exact key name, and a missing key
 * leaves its field null.
 */
package com.example.bean;

import java.io.Serializable;
import java.util.List;

public class CarSeriesTypeBean {

/**
 * Null when the response lacks data; an empty array gives an empty list.
 */
private List<DataEntity> data;
private String message;
private int status;

public void setData(List<DataEntity> data) {
this.data = data;
}

public void setMessage(String message) {
this.message = message;
}

public void setStatus(int status) {
this.status = status;
}

public List<DataEntity> getData() {
return data;
}

public String getMessage() {
return message;
}

public int getStatus() {
return status;
}

/**
 * Non-static inner class, so an instance created outside parsing needs an enclosing
 * CarSeriesTypeBean, as outer.new DataEntity().
 */
public class DataEntity implements Serializable {

private String output;
private String car_type_id;
private String image;
private String car_manufacturer_id;
private String car_type_number;
private String transmission;
/**
 * output and output_alias are separate keys, and both are kept as text exactly as received.
 */
private String output_alias;
/**
 * year is a String, so ordering entries by year compares characters rather than numbers unless the
 * caller converts it first.
 */
private String year;
private String car_series_id;
private String name;
private String remark;
private String car_brand_id;

public void setOutput(String output) {
this.output = output;
}

public void setCar_type_id(String car_type_id) {
this.car_type_id = car_type_id;
}

public void setImage(String image) {
this.image = image;
}

public void setCar_manufacturer_id(String car_manufacturer_id) {
this.car_manufacturer_id = car_manufacturer_id;
}

public void setCar_type_number(String car_type_number) {
this.car_type_number = car_type_number;
}

public void setTransmission(String transmission) {
this.transmission = transmission;
}

public void setOutput_alias(String output_alias) {
this.output_alias = output_alias;
}

public void setYear(String year) {
this.year = year;
}

public void setCar_series_id(String car_series_id) {
this.car_series_id = car_series_id;
}

public void setName(String name) {
this.name = name;
}

public void setRemark(String remark) {
this.remark = remark;
}

public void setCar_brand_id(String car_brand_id) {
this.car_brand_id = car_brand_id;
}

public String getOutput() {
return output;
}

public String getCar_type_id() {
return car_type_id;
}

public String getImage() {
return image;
}

public String getCar_manufacturer_id() {
return car_manufacturer_id;
}

public String getCar_type_number() {
return car_type_number;
}

public String getTransmission() {
return transmission;
}

public String getOutput_alias() {
return output_alias;
}

public String getYear() {
return year;
}

public String getCar_series_id() {
return car_series_id;
}

public String getName() {
return name;
}

public String getRemark() {
return remark;
}

public String getCar_brand_id() {
return car_brand_id;
}
}
}
