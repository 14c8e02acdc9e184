/*
 * Lists search-result products as clickable cards and ties each card's cart controls to the local
 * SQLite cart kept by DbHelper. For every row, getView reads the whole cart and, if the product is
 * already in it, shows the quantity stepper with the stored quantity instead of the add button.
 * Add stores the product with quantity 1. Increment and decrement rewrite the stored quantity,
 * with increment capped by the product's units in stock, and dropping to zero deletes the cart row
 * and brings the add button back. Tapping the card opens ProductDetails with that product.
 */
package com.welriTia.btmarket.adapter;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welriTia.btmarket.R;
import com.welriTia.btmarket.activity.ProductDetails;
import com.welriTia.btmarket.activity.SearchProductUser;
import com.welriTia.btmarket.databasehelper.DbHelper;
import com.welriTia.btmarket.models.MyCartDTO;
import com.welriTia.btmarket.models.ProductDTO;
import com.welriTia.btmarket.utils.ProjectUtils;
import com.welriTia.btmarket.view.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchProductAdapter extends BaseAdapter {

    private ArrayList<ProductDTO> productDTOList;
    /**
     * The activity is the Context for the database helper, Glide, the detail intent and stock
     * toasts.
     */
    private SearchProductUser searchProductUser;
    private MyCartDTO cartDTO;
    private LayoutInflater inflater;
    /**
     * These three collections are shared by all rows and refilled on every getView call, so they
     * only hold the cart as read for the row drawn last.
     */
    private ArrayList<MyCartDTO> myCartDTO;
    private ArrayList<String> mycardstring;
    private DbHelper dbHelper;
    private HashMap<String, String> carthashmap;

    public SearchProductAdapter(ArrayList<ProductDTO> productDTOList, SearchProductUser searchProductUser,LayoutInflater inflater) {

        this.productDTOList=productDTOList;
        this.searchProductUser=searchProductUser;
        this.inflater=inflater;
        dbHelper = new DbHelper(searchProductUser);
        mycardstring = new ArrayList<>();
        carthashmap = new HashMap<String, String>();
        myCartDTO = new ArrayList<MyCartDTO>();
    }

    @Override
    public int getCount() {
        return productDTOList.size();
    }

    @Override
    public Object getItem(int position) {
        return productDTOList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, not the product id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
// A new holder and a freshly inflated layout are made on every call and convertView is not reused,
// so every row repeats all view lookups and the cart read below.
final ViewHolder  holder=new ViewHolder();
        convertView = inflater.inflate(R.layout.adapter_all_product, null, false);

        holder.ivFav = (ImageView) convertView.findViewById(R.id.ivFav);
        holder.tvDiscoutPer = (CustomTextView) convertView.findViewById(R.id.tvDiscoutPer);
        holder.tvProductName = (CustomTextView) convertView.findViewById(R.id.tvProductName);
        holder.ratingbar = (RatingBar) convertView.findViewById(R.id.ratingbar);
        holder.tvPrice = (CustomTextView) convertView.findViewById(R.id.tvPrice);
        holder.txtPriceOffered = (CustomTextView) convertView.findViewById(R.id.txtPriceOffered);
        holder.txtIncrement = (CustomTextView) convertView.findViewById(R.id.txtIncrement);
        holder.txtDecrement= (CustomTextView) convertView.findViewById(R.id.txtDecrement);
        holder.txtQuantityProduct= (CustomTextView) convertView.findViewById(R.id.txtQuantityProduct);
        holder.ivProductImg= (ImageView) convertView.findViewById(R.id.ivProductImg);
        holder.layoutIncDecProductItem=(RelativeLayout)convertView.findViewById(R.id.layoutIncDecProductItem);
        holder.txtRs1 = (CustomTextView) convertView.findViewById(R.id.txtRs1);
        holder.card =(CardView)convertView.findViewById(R.id.card);
        holder.tvAddCart=(CustomTextView)convertView.findViewById(R.id.tvAddCart);

        // Strike-through marks the original price in tvPrice (and txtRs1), shown next to the
        // discounted price in txtPriceOffered.
        holder.txtRs1.setPaintFlags(holder.txtRs1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.tvPrice.setPaintFlags( holder.tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

try {
    // Skips binding when the list is empty, leaving the inflated layout as it is.
    if (productDTOList.size() > 0) {
        final ProductDTO productDTO=productDTOList.get(position);
        holder.tvDiscoutPer.setText(productDTOList.get(position).getDiscount_in_percentage());
        holder.tvProductName.setText(productDTOList.get(position).getProduct_name());
        holder.tvPrice.setText(productDTOList.get(position).getPrice());
        holder.txtPriceOffered.setText(productDTOList.get(position).getDiscounted_price());

        // The dummy drawable shows until the image arrives; ALL caches both the source and the
        // resized image on disk.
        Glide.with(searchProductUser).load(productDTOList.get(position).getImage())
                .placeholder(R.drawable.dummy)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.ivProductImg);


        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(searchProductUser,ProductDetails.class);
                // The product object travels to ProductDetails as an intent extra under the key
                // "product_dto".
                intent.putExtra("product_dto",productDTOList.get(position));
                searchProductUser.startActivity(intent);
            }
        });
        // The full cart is read from SQLite once per row drawn.
        myCartDTO = dbHelper.getAllCart();
        mycardstring.clear();
        carthashmap.clear();

        // With two cart rows for the same product id, the map keeps the quantity of the later row.
        for (int i = 0; i < myCartDTO.size(); i++) {

            mycardstring.add(myCartDTO.get(i).getProductID());
            carthashmap.put(myCartDTO.get(i).getProductID(), myCartDTO.get(i).getQuantity());
        }
        // Visibility is only set for products already in the cart; otherwise the layout's own
        // defaults decide which control shows.
        if (mycardstring.contains(productDTO.getProduct_id())) {
            holder.tvAddCart.setVisibility(View.GONE);
            holder.layoutIncDecProductItem.setVisibility(View.VISIBLE);

            holder.txtQuantityProduct.setText(carthashmap.get(productDTO.getProduct_id()));
        }

        holder.tvAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The view switches to the stepper before the insert, so if the insert throws, the
                // exception is only printed and the UI still shows quantity 1. The quantity stored
                // is read back from the text just set, and quantity per unit goes into the min_qty
                // column.
                holder.tvAddCart.setVisibility(View.GONE);
                holder.layoutIncDecProductItem.setVisibility(View.VISIBLE);
                holder.txtQuantityProduct.setText("1");
                try {
                    dbHelper.insertCart(productDTO.getProduct_id(),productDTO.getDiscounted_price(),holder.txtQuantityProduct.getText().toString().trim(),productDTO.getQuantity_per_unit().toString().trim(),holder.tvProductName.getText().toString().trim(),
                            productDTO.getImage());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        holder.txtIncrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Example: stock "3" with "3" shown gives count 4, 3 >= 4 fails, so a toast "Only
                // 3 available" appears and nothing is stored; non-numeric text in either field
                // throws NumberFormatException.
                int count =Integer.parseInt(holder.txtQuantityProduct.getText().toString());
                count =count+1;
                if(Integer.parseInt(productDTO.getUnit_in_stock())>=count) {
                    holder.txtQuantityProduct.setText("" + count);
                    dbHelper.updateCart(productDTO.getProduct_id(), String.valueOf(count));
                }else
                {
                   ProjectUtils.showToast(searchProductUser,"Only "+productDTO.getUnit_in_stock()+" available");
                }

            }
        });

        holder.txtDecrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count =Integer.parseInt(holder.txtQuantityProduct.getText().toString());
                // Example: "1" becomes 0, so the row is deleted and the add button returns while
                // the quantity text keeps "1" under the hidden stepper; at 0 a click does nothing.
                if (count>0) {
                    count =count-1;
                    if (count==0){
                        holder.layoutIncDecProductItem.setVisibility(View.GONE);
                        dbHelper.removefromCart(productDTO.getProduct_id());
                        holder.tvAddCart.setVisibility(View.VISIBLE);
                    }else {
                        holder.txtQuantityProduct.setText(count + "");
                        dbHelper.updateCart(productDTO.getProduct_id(), String.valueOf(count));
                    }
                }

            }

        });
    }
}catch(Exception e){
    // Any failure while binding is printed and the partly filled row is still returned.
    e.printStackTrace();
}
        return convertView;
    }
    /**
     * Holds the views of one inflated row so the click listeners can change them later.
     */
    static class ViewHolder{
        public ImageView ivFav;
        public CustomTextView tvDiscoutPer;
        public CustomTextView tvProductName;
        public CustomTextView tvPrice;
        public CustomTextView txtPriceOffered;
        public RatingBar ratingbar;
        public RelativeLayout layoutIncDecProductItem;
        public CustomTextView txtIncrement;
        public CustomTextView txtDecrement;
        public CustomTextView txtQuantityProduct;
        public ImageView ivProductImg;
        public CustomTextView txtRs1;
        public CustomTextView tvAddCart;
        public CardView card;
    }
}
