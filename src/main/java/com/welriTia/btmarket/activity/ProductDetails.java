/*
 * Shows a single product passed in as the serializable "product_dto" extra, and lets the user add
 * it to the local cart database or change its quantity there. onCreate reads the extra, and
 * setUiAction binds views and listeners before calling showData. showData fills the fields and
 * reads every cart row from DbHelper. If this product is already in the cart, the add button is
 * swapped for a quantity editor prefilled with the stored amount. Clicks then insert a row with
 * quantity 1 for in-stock items, or check a typed quantity against the minimum and the stock
 * before updating the row.
 */
package com.welriTia.btmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.databasehelper.DbHelper;
import com.welriTia.btmarket.models.MyCartDTO;
import com.welriTia.btmarket.models.ProductDTO;
import com.welriTia.btmarket.models.RecentProductDTO;
import com.welriTia.btmarket.sharedprefrence.SharedPrefrence;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomEditText;
import com.welriTia.btmarket.view.CustomTextView;
import com.welriTia.btmarket.view.CustomTextViewBold;

import java.util.ArrayList;
import java.util.HashMap;

public class ProductDetails extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivProductImg;
    private Context mContext;
    /**
     * Read directly by showData and onClick, so the "product_dto" extra must be present.
     */
    private ProductDTO productDTO;
    private CustomTextView tvItemCode, tvPrice, tvPriceDis, txtRs1, tvStock, tvStatus, tvQuantity, tvVariant, tvTotalRating, tvDescription;
    private CustomTextViewBold tvProductName;

    private LinearLayout llBack, llCartTop, layoutIncDecProductItem;
    private DbHelper dbHelper;
    private CustomTextView tvAddCart, tvAddQt;
    private SharedPrefrence prefrence;
    private RatingBar ratingbar;
    private RecentProductDTO recentProductDTO;
    private CustomEditText txtQuantityProduct;
    /**
     * Maps each cart product id to its stored quantity, so the editor can be prefilled.
     */
    private HashMap<String, String> carthashmap;
    /**
     * Product ids present in the cart, used only for the membership check in showData.
     */
    private ArrayList<String> mycardstring;
    private ArrayList<MyCartDTO> myCartDTO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        mContext = this;
        prefrence = SharedPrefrence.getInstance(mContext);
        dbHelper = new DbHelper(mContext);
        mycardstring = new ArrayList<>();
        carthashmap = new HashMap<>();
        myCartDTO = new ArrayList<>();
        if (getIntent().hasExtra("product_dto")) {
            productDTO = (ProductDTO) getIntent().getSerializableExtra("product_dto");
        }
        setUiAction();
    }

    public void setUiAction() {
        llCartTop = (LinearLayout) findViewById(R.id.llCartTop);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        ivProductImg = (ImageView) findViewById(R.id.ivProductImg);
        tvProductName = (CustomTextViewBold) findViewById(R.id.tvProductName);
        tvPriceDis = (CustomTextView) findViewById(R.id.tvPriceDis);
        tvPrice = (CustomTextView) findViewById(R.id.tvPrice);
        txtRs1 = (CustomTextView) findViewById(R.id.txtRs1);
        tvStock = (CustomTextView) findViewById(R.id.tvStock);
        tvStatus = (CustomTextView) findViewById(R.id.tvStatus);
        tvQuantity = (CustomTextView) findViewById(R.id.tvQuantity);
        tvVariant = (CustomTextView) findViewById(R.id.tvVariant);
        tvTotalRating = (CustomTextView) findViewById(R.id.tvTotalRating);
        tvDescription = (CustomTextView) findViewById(R.id.tvDescription);
        tvAddCart = (CustomTextView) findViewById(R.id.tvAddCart);
        tvItemCode = (CustomTextView) findViewById(R.id.tvItemCode);
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        tvAddQt = (CustomTextView) findViewById(R.id.tvAddQt);
        txtQuantityProduct = (CustomEditText) findViewById(R.id.txtQuantityProduct);
        layoutIncDecProductItem = (LinearLayout) findViewById(R.id.layoutIncDecProductItem);
        llBack.setOnClickListener(this);
        tvAddQt.setOnClickListener(this);
        tvAddCart.setOnClickListener(this);
        llCartTop.setOnClickListener(this);
        // Signed numbers are accepted, so a typed negative value still parses and is caught by the
        // quantity checks in onClick.
        txtQuantityProduct.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        showData();
    }

    public void showData() {

        // Both the price label and its currency label are struck through, so the list price reads
        // as crossed out beside the discounted one.
        txtRs1.setPaintFlags(txtRs1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvPrice.setPaintFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The placeholder shows until the image loads, and the loaded image is kept in Glide's
        // disk cache.
        Glide.with(mContext).load(productDTO.getImage()).placeholder(R.drawable.dummy).
                dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivProductImg);
        tvItemCode.setText(productDTO.getItem_code());
        tvProductName.setText(productDTO.getProduct_name());
        // A null discounted price shows blank instead of the text "null".
        if (productDTO.getDiscounted_price() == null) {
            tvPriceDis.setText("");
        } else {
            tvPriceDis.setText(productDTO.getDiscounted_price() + " " + productDTO.getUnit_weight());
        }
        // For example, a quantity_per_unit of "5" and a unit_weight of "kg" give "Minimum Quantity
        // Required (5 kg)".
        tvStock.setText("Minimum Quantity Required (" + productDTO.getQuantity_per_unit() + " " + productDTO.getUnit_weight() + ")");
        tvPrice.setText(productDTO.getPrice() + " " + productDTO.getUnit_weight());
        tvStatus.setText(productDTO.getStock());
        tvVariant.setText(productDTO.getUnit_weight());
        tvQuantity.setText(productDTO.getUnit_in_stock());
        tvDescription.setText(productDTO.getDescription());
        // The rating string is parsed as a float; a missing or non-numeric one leaves the bar
        // unset. The same string is echoed in brackets, so "4.5" shows "(4.5)".
        try {
            ratingbar.setRating(Float.parseFloat(productDTO.getRating()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvTotalRating.setText("(" + productDTO.getRating() + ")");
        // The whole cart is read each time, and its ids and quantities are added to the lists
        // created in onCreate.
        myCartDTO = dbHelper.getAllCart();
        for (int i = 0; i < myCartDTO.size(); i++) {
            mycardstring.add(myCartDTO.get(i).getProductID());
            carthashmap.put(myCartDTO.get(i).getProductID(), myCartDTO.get(i).getQuantity());
        }
        // If the product is already in the cart, the add button is hidden and the editor shows the
        // stored quantity.
        if (mycardstring.contains(productDTO.getProduct_id())) {
            tvAddCart.setVisibility(View.GONE);
            layoutIncDecProductItem.setVisibility(View.VISIBLE);
            txtQuantityProduct.setText(carthashmap.get(productDTO.getProduct_id()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                finish();
                break;


            case R.id.llCartTop:
                startActivity(new Intent(mContext, Cart.class));
                break;

            case R.id.tvAddCart:
                // Only a stock value equal to "INSTOCK", ignoring case, lets the product be added.
                if (productDTO.getStock().equalsIgnoreCase("INSTOCK")) {
                    tvAddCart.setVisibility(View.GONE);
                    layoutIncDecProductItem.setVisibility(View.VISIBLE);
                    // The field is set before the insert, because the insert reads its quantity
                    // from the field, so a new row always starts at "1".
                    txtQuantityProduct.setText("1");

                    try {
                        // The row stores the discounted price and the displayed name. Any failure
                        // is only printed, and the editor stays visible either way.
                        dbHelper.insertCart(productDTO.getProduct_id(), productDTO.getDiscounted_price(),
                                txtQuantityProduct.getText().toString().trim(), productDTO.getQuantity_per_unit().toString().trim(),
                                tvProductName.getText().toString().trim(), productDTO.getImage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, "Product out of stock");
                }
                break;
            case R.id.tvAddQt:

                // An empty field is rejected before parsing.
                if (TextUtils.isEmpty(txtQuantityProduct.getText().toString())) {
                    Toast.makeText(mContext, "Please add min quantity.", Toast.LENGTH_SHORT).show();
                } else {

                    int quantityToDb;
                    try {
                        quantityToDb = Integer.parseInt(txtQuantityProduct.getText().toString());
                    } catch (NumberFormatException e) {
                        ProjectUtils.showToast(mContext, "please enter quantity");
                        // Leaves the switch, so no cart update happens for text that does not
                        // parse as a number.
                        break;
                    }
                    // The typed quantity must reach the product minimum. For example, with a
                    // minimum of 5 kg, typing 3 shows "Please Selecet minimum 5 kg".
                    if (quantityToDb >= Integer.parseInt(productDTO.getQuantity_per_unit())) {
                        // Because the check above already requires at least the minimum, this check only
                        // matters when quantity_per_unit is 0 or less.
                        if (quantityToDb > 0) {
                            // Stock caps the quantity. With unit_in_stock "10", typing 12 shows
                            // "Only 10 available", while typing 8 updates the row to "8".
                            if (Integer.parseInt(productDTO.getUnit_in_stock()) >= quantityToDb) {
                                dbHelper.updateCart(productDTO.getProduct_id(), String.valueOf(quantityToDb));
                                ProjectUtils.showToast(mContext, "cart updated");
                            } else {
                                ProjectUtils.showToast(mContext, "Only " + productDTO.getUnit_in_stock() + " available");
                            }
                        } else {
                            ProjectUtils.showToast(mContext, "please enter quantity");
                        }
                    } else {

                        Toast.makeText(mContext, "Please Selecet minimum " + productDTO.getQuantity_per_unit() + " " + productDTO.getUnit_weight(), Toast.LENGTH_SHORT).show();

                    }
                }

                break;
        }
    }
}
