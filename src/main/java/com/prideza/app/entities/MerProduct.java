/*
 * Holds one merchandising product's catalog, classification, pricing, photo and action data, and
 * moves it between Android components as a Parcelable. The long constructor fills every field
 * except mer_company, photo_pathlocal and photo_rotate, which are set only through their setters
 * or by unparceling. writeToParcel and the Parcel constructor walk the fields in one fixed order,
 * so the two must change together. CREATOR connects the Parcel constructor to Android's
 * unmarshalling. toString returns the name so selection lists display it.
 */
package com.prideza.app.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Entitdad Merchandising - Productos
 */

public class MerProduct implements Parcelable{
    //Identificador del producto
    private String id;
    //Catalogo al cual pertenece el producto
    private String mer_company_id;
    //Codigo del producto
    private String code;
    //Nombre del producto
    private String name;
    //Codigo EAN del producto
    private String barcode;
    //Precio por defecto del producto
    private Double default_price;
    //Remark
    private String remark;
    //Id relacion marca-producto
    private String brand_code;
    //Nombre marca
    private String brand_name;
    //Id relacion clase-producto
    private String class_code;
    //Nombre de la clasificación
    private String class_name;
    //Id relacion linea-produto
    private String line_code;
    //Nombre de la línea
    private String line_name;
    //Descuento por defecto
    private Double default_discount;
    //Color del producto
    private String color;
    //Formato del producto
    private String format;
    //Formato Paquete
    private String package_format;
    //Tamano del producto
    private String size;
    //Unidades por caja
    private String units;
    //Peso del producto
    private String weigth;
    //Default tax del producto
    private Double default_tax;
    //URL foto producto
    private String photourl;
    //Ruta foto producto local
    private String photo_pathlocal;
    //Rotar foto producto
    private String photo_rotate;
    //Nombre del catalogo al cual pertenece el producto
    private String mer_company;
    //Accion a realizar (e.j.: crear, actualizar, eliminar)
    private int action;
    //Sin acción
    public static final int ACTION_NONE = 0;
    //Crear
    public static final int ACTION_CREATE = 1;
    //Actualizar
    public static final int ACTION_UPDATE = 2;
    //Eliminar
    public static final int ACTION_DELETE = 3;
 	
 	/*
     * Constructores
     */

    public MerProduct(String id, String code, String name, String brand_code, String brand_name,String class_code, String class_name, String line_code, String line_name, String barcode, Double default_price, Double default_discount, String color, String format, String package_format,
                      String size, String units, String weigth, String remark, Double default_tax, String photourl, String mer_company_id, int action) {
        // Arguments arrive in a different order from the field declarations: brand, class and line
        // values come before barcode and price, and mer_company_id comes just before action.
        // Because so many parameters are Strings, swapping two of them at a call site still
        // compiles.
        this.id = id;
        this.code = code;
        this.name = name;
        this.brand_code = brand_code;
        this.brand_name = brand_name;
        this.class_code = class_code;
        this.class_name = class_name;
        this.line_code = line_code;
        this.line_name = line_name;
        this.barcode = barcode;
        this.default_price = default_price;
        this.default_discount = default_discount;
        this.color = color;
        this.format = format;
        this.package_format = package_format;
        this.size = size;
        this.units = units;
        this.weigth = weigth;
        this.remark = remark;
        this.default_tax = default_tax;
        this.photourl = photourl;
        this.mer_company_id = mer_company_id;
        // action is stored as given, and nothing checks that it is one of the ACTION_ constants.
        this.action = action;
    }

	
	/*
	 * Getters y Setters 
	 */

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) { this.barcode = barcode; }

    /**
     * Returns null if the constructor or setter received null, but 0.0 after a parcel round trip,
     * because writeToParcel writes nulls as 0.
     */
    public Double getDefault_price() {
        return default_price;
    }

    public void setDefault_price(Double default_price) {
        this.default_price = default_price;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getBrand_code() {
        return brand_code;
    }

    public void setBrand_code(String brand_code) {
        this.brand_code = brand_code;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getClass_code() {
        return class_code;
    }

    public void setClass_code(String class_code) {
        this.class_code = class_code;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getLine_code() {
        return line_code;
    }

    public void setLine_code(String line_code) {
        this.line_code = line_code;
    }

    public String getLine_name() {
        return line_name;
    }

    public void setLine_name(String line_name) {
        this.line_name = line_name;
    }

    public Double getDefault_discount() {
        return default_discount;
    }

    public void setDefault_discount(Double default_discount) {
        this.default_discount = default_discount;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getPackage_format() {return package_format; }

    public void setPackage_format(String pack) {this.package_format = pack; }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * getWeight and setWeight read and write the weigth field, so the accessor names and the field
     * name differ in spelling.
     */
    public String getWeight() {
        return weigth;
    }

    public void setWeight(String weigth) {
        this.weigth = weigth;
    }

    public Double getDefault_tax() {
        return default_tax;
    }

    public void setDefault_tax(Double default_tax) {
        this.default_tax = default_tax;
    }

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }

    public String getMer_company_id() {
        return mer_company_id;
    }

    public void setMer_company_id(String mer_company_id) {
        this.mer_company_id = mer_company_id;
    }

    /**
     * mer_company is a separate field from mer_company_id and stays null unless it is set here or
     * read from a parcel.
     */
    public String getMer_company() {
        return mer_company;
    }

    public void setMer_company(String mer_company) {
        this.mer_company = mer_company;
    }

    /**
     * photo_pathlocal, like photo_rotate, has no constructor argument, so it is null until this
     * setter or unparceling assigns it.
     */
    public String getPhoto_pathlocal() {
        return photo_pathlocal;
    }

    public void setPhoto_pathlocal(String photo_pathlocal) {this.photo_pathlocal = photo_pathlocal; }

    public String getPhoto_rotate() {
        return photo_rotate;
    }

    public void setPhoto_rotate(String photo_rotate) {this.photo_rotate = photo_rotate; }


    /**
     * ToString puede ser accedido cuando se llena un dialog de seleccion.
     * El valor que se retorne sera el que se muestre en la lista.
     *
     * @return String
     */
    @Override
    public String toString() {
        // The list shows only the name, so two products with the same name look identical in a
        // selection dialog.
        return name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor; every field is a String, a Double or
        // an int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. MerProduct(Parcel) reads the same 26 values in the
        // same order, so any field that is added, removed or moved must be changed in both places,
        // or later values land in the wrong fields.
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeString(brand_code);
        dest.writeString(brand_name);
        dest.writeString(class_code);
        dest.writeString(class_name);
        dest.writeString(line_code);
        dest.writeString(line_name);
        dest.writeString(barcode);
        // Unboxing a null Double would throw NullPointerException, so null is written as 0. For
        // example, a null default_price is written as 0.0 and comes back as 0.0, not null.
        dest.writeDouble(default_price == null ? 0 : default_price);
        dest.writeDouble(default_discount == null ? 0 : default_discount);
        dest.writeString(color);
        dest.writeString(format);
        dest.writeString(package_format);
        dest.writeString(size);
        dest.writeString(units);
        dest.writeString(weigth);
        dest.writeString(remark);
        // default_tax follows the same null-to-zero rule and sits between remark and photourl in
        // the stream.
        dest.writeDouble(default_tax == null ? 0 : default_tax);
        dest.writeString(photourl);
        dest.writeString(mer_company_id);
        // These three fields have no constructor argument but are still parceled, so values
        // assigned through setters survive the trip.
        dest.writeString(photo_pathlocal);
        dest.writeString(photo_rotate);
        dest.writeString(mer_company);
        dest.writeInt(action);
    }

    /**
     * Android calls createFromParcel to rebuild a product from the stream, and newArray to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<MerProduct> CREATOR = new Parcelable.Creator<MerProduct>() {
        public MerProduct createFromParcel(Parcel in) {
            return new MerProduct(in);
        }

        public MerProduct[] newArray(int size) {
            // The returned array holds only nulls; Android fills it afterwards.
            return new MerProduct[size];
        }
    };

    /**
     * Reads must mirror writeToParcel step by step. Each readDouble yields a primitive that is
     * boxed, so the three Double fields are never null after this constructor.
     */
    public MerProduct(Parcel in) {
        id = in.readString();
        code = in.readString();
        name = in.readString();
        brand_code = in.readString();
        brand_name = in.readString();
        class_code = in.readString();
        class_name = in.readString();
        line_code = in.readString();
        line_name = in.readString();
        barcode = in.readString();
        default_price = in.readDouble();
        default_discount = in.readDouble();
        color = in.readString();
        format = in.readString();
        package_format = in.readString();
        size = in.readString();
        units = in.readString();
        weigth = in.readString();
        remark = in.readString();
        default_tax = in.readDouble();
        photourl = in.readString();
        mer_company_id = in.readString();
        photo_pathlocal = in.readString();
        photo_rotate = in.readString();
        mer_company = in.readString();
        // action is the last value written and read; if it were read at another position it would
        // take another field's bytes.
        action = in.readInt();
    }
}
