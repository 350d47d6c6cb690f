/*
 * Lists the images attached to a purchase or sale bill, either as server files loaded by URL
 * through Picasso or as base64 content held in memory. Each of the four constructors sets one
 * owning activity field and leaves the other three null, and every click handler picks its target
 * by testing those fields in turn. In edit mode every row gets a delete button and the last row an
 * add button; these call removeImage or choiceImageOrOpenCamera on the owning add activity, after
 * which the adapter redraws. View-only mode hides both buttons.
 */
package com.obrelia.raseed.view.adapter.Recycler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.UploadFileBase64Model;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.PurchaseAddActivity;
import com.obrelia.raseed.view.activity.PurchaseViewActivity;
import com.obrelia.raseed.view.activity.SaleBillAddActivity;
import com.obrelia.raseed.view.activity.SaleBillViewActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {
    Utilities utilities;
    PurchaseAddActivity purchaseAddActivity;
    PurchaseViewActivity purchaseViewActivity;

    SaleBillAddActivity saleBillAddActivity;
    SaleBillViewActivity saleBillViewActivity;

    List<UploadFileBase64Model> uploadFileBase64Models;
    /**
     * Set only by the constructors; it is read both when a holder is created and on each bind to
     * keep the add and delete buttons hidden.
     */
    boolean viewOnly;

    public ImagesAdapter(PurchaseAddActivity activity, boolean viewOnly) {
        this.uploadFileBase64Models = new ArrayList<>();
        this.purchaseAddActivity = activity;
        this.viewOnly = viewOnly;
        utilities = new Utilities(activity);

    }

    public ImagesAdapter(PurchaseViewActivity activity, boolean viewOnly, List<UploadFileBase64Model> uploadFileBase64Models) {
        this.uploadFileBase64Models = new ArrayList<>();
        this.purchaseViewActivity = activity;
        this.uploadFileBase64Models = uploadFileBase64Models;
        this.viewOnly = viewOnly;
        utilities = new Utilities(activity);
        notifyDataSetChanged();
    }

    public ImagesAdapter(SaleBillAddActivity activity, boolean viewOnly) {
        this.uploadFileBase64Models = new ArrayList<>();
        this.saleBillAddActivity = activity;
        this.viewOnly = viewOnly;
        utilities = new Utilities(activity);

    }

    public ImagesAdapter(SaleBillViewActivity activity, boolean viewOnly, List<UploadFileBase64Model> uploadFileBase64Models) {
        this.uploadFileBase64Models = new ArrayList<>();
        this.saleBillViewActivity = activity;
        this.uploadFileBase64Models = uploadFileBase64Models;
        this.viewOnly = viewOnly;
        utilities = new Utilities(activity);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_images, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ImagesAdapter.ViewHolder holder, int position) {
        if (uploadFileBase64Models != null) {
            UploadFileBase64Model uploadFileBase64Model = uploadFileBase64Models.get(position);
            // Rows with a URL are server files; rows without one are built from their base64 file
            // content.
            if (uploadFileBase64Model.getUrl() != null) {
                String openUrl = Utilities.BASE_URL_Image + uploadFileBase64Model.getUrl();
                // For a URL of "a.jpg" the row loads BASE_URL_Image +
                // "a.jpg?thumb=true&width=100", and Picasso scales it to 100 by 100. A tap opens
                // the full file at BASE_URL_Image + "a.jpg" instead.
                String imageUrl = Utilities.BASE_URL_Image + uploadFileBase64Model.getUrl() + "?thumb=true&width=100";

                Picasso.get()
                        .load(imageUrl)
                        .resize(100, 100)
                        .noFade()
                        .into(holder.mainImg);
                // Only one activity field is non-null, so this chain opens the image from
                // whichever screen owns the adapter.
                holder.mainImg.setOnClickListener(view -> {
                    if (saleBillAddActivity != null) {
                        Utilities.openImage(saleBillAddActivity, openUrl, null);
                    } else if (purchaseAddActivity != null) {
                        Utilities.openImage(purchaseAddActivity, openUrl, null);
                    } else if (saleBillViewActivity != null) {
                        Utilities.openImage(saleBillViewActivity, openUrl, null);
                    } else if (purchaseViewActivity != null) {
                        Utilities.openImage(purchaseViewActivity, openUrl, null);
                    }
                });
            } else {
                //get bitmap from base64
                byte[] decodedString = Base64.decode(uploadFileBase64Model.getFileContent(), Base64.DEFAULT);
                // The bitmap is decoded once per bind and the same object is handed to openImage
                // on tap, so the full view shows the in-memory image without decoding again.
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                holder.mainImg.setImageBitmap(decodedByte);
                // Only the two add activities are checked here, so on the view screens tapping a
                // base64 image does nothing.
                holder.mainImg.setOnClickListener(view -> {
                    if (saleBillAddActivity != null) {
                        Utilities.openImage(saleBillAddActivity, null, decodedByte);
                    } else if (purchaseAddActivity != null) {
                        Utilities.openImage(purchaseAddActivity, null, decodedByte);
                    }
                });
            }

            // With three images, only position 2 shows the add button, and with viewOnly set it
            // never shows. The else branch matters because holders are recycled, and a former last
            // row would otherwise keep its button.
            if (position == uploadFileBase64Models.size() - 1 && !viewOnly) {
                holder.addNewImg.setVisibility(View.VISIBLE);
            } else {
                holder.addNewImg.setVisibility(View.GONE);
            }

            holder.addNewImg.setOnClickListener(view -> {
                if (saleBillAddActivity != null) {
                    saleBillAddActivity.choiceImageOrOpenCamera();
                } else if (purchaseAddActivity != null) {
                    purchaseAddActivity.choiceImageOrOpenCamera();
                }
            });

            // The position captured at this bind goes to the owning activity's removeImage. The
            // full notifyDataSetChanged then rebinds every row, so the captured positions and the
            // last-row add button follow the shortened list.
            holder.deleteImg.setOnClickListener(view -> {
                if (saleBillAddActivity != null) {
                    saleBillAddActivity.removeImage(position);
                } else if (purchaseAddActivity != null) {
                    purchaseAddActivity.removeImage(position);
                }
                notifyDataSetChanged();
            });
        }
    }


    public void addNewItems(List<UploadFileBase64Model> data) {
        // Keeps the caller's list reference instead of copying it, so later add and remove calls
        // here change that same list.
        uploadFileBase64Models = data;
        notifyDataSetChanged();
    }

    public void remove(Integer id) {
        // intValue() forces List.remove(int), which removes by index; passing the Integer itself
        // would call remove(Object) and search for an equal element instead.
        uploadFileBase64Models.remove(id.intValue());
        notifyDataSetChanged();
    }

    public void removeAll() {
        // Assigns a new list rather than clearing the old one, so a list handed in earlier through
        // addNewItems is left untouched.
        uploadFileBase64Models = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addNewItem(UploadFileBase64Model uploadFileBase64Model) {
        uploadFileBase64Models.add(uploadFileBase64Model);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (uploadFileBase64Models == null)
            return 0;
        return uploadFileBase64Models.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mainImg, deleteImg, addNewImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mainImg = itemView.findViewById(R.id.main_img);
            deleteImg = itemView.findViewById(R.id.del_img);
            addNewImg = itemView.findViewById(R.id.add_new_img);
            // Hiding here lasts for the holder's whole life, because onBindViewHolder never makes
            // deleteImg visible again and, with viewOnly set, always keeps addNewImg gone.
            if (viewOnly) {
                deleteImg.setVisibility(View.GONE);
                addNewImg.setVisibility(View.GONE);
            }
        }
    }


}
