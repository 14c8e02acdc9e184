/*
 * Fills rows from the caller's recent product list using the adapter_recent_product layout, with
 * prices, discount, rating, item code, image and a cart control. The cart is stored through
 * DbHelper. Each bind re-reads it to decide whether the row shows an add button or a quantity
 * stepper, and the three button handlers save every change back immediately. The stepper text
 * carries the current quantity between taps. Tapping the row body opens the product's detail
 * screen.
 */
package com.welriTia.btmarket.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.ProductDetails;
import com.welriTia.btmarket.databasehelper.DbHelper;
import com.welriTia.btmarket.fragments.HomeFrag;
import com.welriTia.btmarket.models.MyCartDTO;
import com.welriTia.btmarket.models.ProductDTO;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecentProductAdapter extends RecyclerView.Adapter<RecentProductAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private HomeFrag home;
    private ArrayList<ProductDTO> recentProductDTOSList;
    private Context mContext;
    /**
     * One DbHelper per adapter serves every row's cart lookups and updates.
     */
    private DbHelper dbHelper;
    /**
     * Reused on each bind: the cart rows read back, their product ids, and a map from id to stored
     * quantity text. A product id present twice in the cart leaves the later row's quantity in the
     * map.
     */
    private ArrayList<MyCartDTO> myCartDTO;
    private ArrayList<String> mycardstring;
    private HashMap<String, String> carthashmap;


    public RecentProductAdapter(ArrayList<ProductDTO> recentProductDTOSList, HomeFrag home, LayoutInflater inflater) {
        this.recentProductDTOSList = recentProductDTOSList;
        this.home = home;
        this.inflater = inflater;
        // The fragment's context is captured once and shared by Glide, toasts, the database helper
        // and activity launches.
        mContext = home.getContext();
        dbHelper = new DbHelper(mContext);
        mycardstring = new ArrayList<>();
        carthashmap = new HashMap<>();
        myCartDTO = new ArrayList<>();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView tvItemCode, txtIncrement, txtDecrement, txtQuantityProduct, txtRs1, tvAdd;
        public CustomTextView  tvPriceDis, tvPrice, tvProName, tvDiscountPer;
        public ImageView ivFav, ivImg;
        public RelativeLayout llClick;
        public RatingBar ratingbar;
        public RelativeLayout layoutIncDecProductItem;

        public MyViewHolder(View view) {
            super(view);
            tvItemCode = (CustomTextView) view.findViewById(R.id.tvItemCode);
            txtIncrement = (CustomTextView) view.findViewById(R.id.txtIncrement);
            txtDecrement = (CustomTextView) view.findViewById(R.id.txtDecrement);
            txtQuantityProduct = (CustomTextView) view.findViewById(R.id.txtQuantityProduct);
            txtRs1 = (CustomTextView) view.findViewById(R.id.txtRs1);
            tvAdd = (CustomTextView) view.findViewById(R.id.tvAdd);
            tvPriceDis = (CustomTextView) view.findViewById(R.id.tvPriceDis);
            tvPrice = (CustomTextView) view.findViewById(R.id.tvPrice);
            tvProName = (CustomTextView) view.findViewById(R.id.tvProName);
            tvDiscountPer = (CustomTextView) view.findViewById(R.id.tvDiscountPer);
            ivFav = (ImageView) view.findViewById(R.id.ivFav);
            ivImg = (ImageView) view.findViewById(R.id.ivImg);
            llClick = (RelativeLayout) view.findViewById(R.id.llClick);
            ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
            layoutIncDecProductItem = (RelativeLayout) view.findViewById(R.id.layoutIncDecProductItem);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated against the parent without attaching, so the RecyclerView keeps
        // control of adding them.
        View itemView = inflater.inflate(R.layout.adapter_recent_product, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Adding the strike-through bit with OR preserves other paint flags, and applying it again
        // on rebind has no further effect.
        holder.txtRs1.setPaintFlags(holder.txtRs1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvPrice.setPaintFlags(holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        final ProductDTO recentProductDTO = recentProductDTOSList.get(position);
        // Each price text is the price, a space, then the unit weight. For example, price 120 and
        // weight g gives "120 g".
        holder.tvPriceDis.setText(recentProductDTO.getDiscounted_price() + " " + recentProductDTO.getUnit_weight());
        holder.tvPrice.setText(recentProductDTO.getPrice() + " " + recentProductDTO.getUnit_weight());
        holder.tvProName.setText(recentProductDTO.getProduct_name());
        holder.tvDiscountPer.setText(recentProductDTO.getDiscount_in_percentage());
        // The rating must be numeric text. Null or non-numeric values leave the bar unset and the
        // rest of the row still binds.
        try {
            holder.ratingbar.setRating(Float.parseFloat(recentProductDTO.getRating()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tvItemCode.setText("Item Code " + recentProductDTO.getItem_code());


        // The dummy drawable fills the image slot until loading finishes. Both original and
        // resized images are cached on disk, and no crossfade is played.
        Glide.with(mContext).load(recentProductDTO.getImage())
                .placeholder(R.drawable.dummy)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivImg);

        // Loading the cart fresh for every bind means a row picks up quantities changed elsewhere
        // since its last bind. The two collections are cleared first so ids from the previous load
        // do not linger.
        myCartDTO = dbHelper.getAllCart();
        mycardstring.clear();
        carthashmap.clear();

        for (int i = 0; i < myCartDTO.size(); i++) {
            mycardstring.add(myCartDTO.get(i).getProductID());
            carthashmap.put(myCartDTO.get(i).getProductID(), myCartDTO.get(i).getQuantity());
        }
        // If the product is already in the cart, the row swaps the add button for the stepper
        // showing the stored quantity; otherwise a recycled row gets its add button back.
        if (mycardstring.contains(recentProductDTO.getProduct_id())) {
            holder.tvAdd.setVisibility(View.GONE);
            holder.layoutIncDecProductItem.setVisibility(View.VISIBLE);
            // This text becomes the working quantity that the stepper handlers parse as an int, so
            // the stored value must be a whole number.
            holder.txtQuantityProduct.setText(carthashmap.get(recentProductDTO.getProduct_id()));
        } else {
            holder.tvAdd.setVisibility(View.VISIBLE);
            holder.layoutIncDecProductItem.setVisibility(View.GONE);
        }


        holder.tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The product can be added only when its stock string equals INSTOCK, in any case.
                // A null stock throws before the comparison.
                if (recentProductDTO.getStock().equalsIgnoreCase("INSTOCK")) {
                    holder.tvAdd.setVisibility(View.GONE);
                    holder.layoutIncDecProductItem.setVisibility(View.VISIBLE);
                    // A new cart entry starts at one unit pack. The inserted quantity is read back
                    // from this just-set text.
                    holder.txtQuantityProduct.setText(recentProductDTO.getQuantity_per_unit() + "");

                    // A failed insert is printed and ignored, so the stepper stays visible
                    // regardless of what was stored.
                    try {
                        dbHelper.insertCart(recentProductDTO.getProduct_id(),recentProductDTO.getDiscounted_price(),
                                holder.txtQuantityProduct.getText().toString().trim(),
                                recentProductDTO.getQuantity_per_unit().toString().trim(),holder.tvProName.getText().toString().trim(),
                                recentProductDTO.getImage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ProjectUtils.showToast(mContext, "Product out of stock");
                }
            }
        });

        holder.txtIncrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shown quantity and unit_in_stock must both be integer text. With stock "3",
                // a shown 2 rises to 3 and is saved. A shown 3 would need 4, so the toast "Only 3
                // available" shows and nothing changes.
                int qty = Integer.parseInt(holder.txtQuantityProduct.getText().toString());
                int newQty = qty + 1;
                if (Integer.parseInt(recentProductDTO.getUnit_in_stock()) >= newQty) {
                    holder.txtQuantityProduct.setText(newQty + "");
                    //update DB
                    dbHelper.updateCart(recentProductDTO.getProduct_id(), String.valueOf(newQty));
                } else {
                    ProjectUtils.showToast(mContext, "Only " + recentProductDTO.getUnit_in_stock() + " available");
                }
            }
        });

        holder.txtDecrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example with quantity_per_unit "2": a shown 4 falls to 3 and is saved. A shown 2
                // is not above 2, so the else branch clears the entry. The qty == 0 branch is
                // reachable only when quantity_per_unit is under 1.
                int qty = Integer.parseInt(holder.txtQuantityProduct.getText().toString());
                if (qty > Integer.parseInt(recentProductDTO.getQuantity_per_unit())) {
                    if (qty > 0) {
                        qty = qty - 1;
                        if (qty == 0) {
                            holder.tvAdd.setVisibility(View.VISIBLE);
                            holder.layoutIncDecProductItem.setVisibility(View.GONE);
                            dbHelper.removefromCart(recentProductDTO.getProduct_id());
                        } else {
                            holder.txtQuantityProduct.setText(qty + "");
                            dbHelper.updateCart(recentProductDTO.getProduct_id(), String.valueOf(qty));
                        }
                    }
                }
                else{
                    // Reaching the pack size removes the product from the cart, swaps the add
                    // button back in, and resets the hidden text to the pack size.
                    holder.tvAdd.setVisibility(View.VISIBLE);
                    holder.layoutIncDecProductItem.setVisibility(View.GONE);
                    dbHelper.removefromCart(recentProductDTO.getProduct_id());
                    holder.txtQuantityProduct.setText(recentProductDTO.getQuantity_per_unit()+"");
                }
            }
        });

        holder.llClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen expects the ProductDTO under "product_dto", and the DTO must
                // be Serializable or Parcelable for this overload.
                Intent intentDetails = new Intent(mContext, ProductDetails.class);
                // position is fixed at bind time.
                intentDetails.putExtra("product_dto", recentProductDTOSList.get(position));
                mContext.startActivity(intentDetails);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recentProductDTOSList.size();
    }
}
