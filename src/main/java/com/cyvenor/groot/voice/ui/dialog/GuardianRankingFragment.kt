/*
 * Fragment whose view is a ComposeView hosting the private Render composable. onCreateView builds
 * a fresh ComposeView from the inflater's context and sets Render as its content. That gives each
 * view instance of the fragment its own composition.
 */
package com.cyvenor.groot.voice.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.paint
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvenor.groot.arch.compose.colorFromArgb
import com.cyvenor.groot.arch.compose.AvatarWithFrame
import com.cyvenor.groot.voice.R

class GuardianRankingFragment : Fragment() {


    @Composable
    private fun Render() {

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return ComposeView(inflater.context).apply {
            // This ties the composition's disposal to the destruction of the view tree's
            // lifecycle, not to the view's detach from its window. The composition therefore
            // survives temporary detaches while the fragment's view still exists.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Render()
            }
        }
    }
}

/*
 * Builds the Compose widgets for a guardian ranking dialog: rows for other users, a pill-shaped
 * row for the current user, and a podium of the top three. Every row reuses LabelBgWidget, which
 * picks a badge icon and background by level bracket and draws the two overlapping.
 * Top3GuardianWidget places three TopGuardianItemWidget cells, and each cell paints a ranking
 * image behind its text with the avatar overlapping the image's top edge. Names, scores and avatar
 * URLs are literals, so only level, rank, isGuardian and ranking change what is drawn. The preview
 * functions render each piece on its own.
 */
/**
 * Renders one ranking row: rank number, avatar, then a weighted column that takes the remaining
 * width, which pushes the score and its suffix to the right end.
 */
@Composable
fun GuardianItemWidget(modifier: Modifier = Modifier){
    Row(modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = "4", fontWeight = FontWeight.W700, fontSize = 16.sp, color = colorFromArgb(255,255,255,0.7f))
        AvatarWithFrame(model = "", modifier = Modifier
            .size(34.dp)
            .padding(start = 10.dp))
        // The Divider sits inside this column rather than the outer Row, so the separator starts
        // under the name, after the rank and avatar, instead of spanning the whole row.
        Column(modifier = Modifier
            .weight(1f)
            .padding(start = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically){
                // weight(1f) lets the name and badge column absorb spare width; without it the
                // score would sit right after the name instead of at the row's end.
                Column(modifier = Modifier
                    .weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(text = "我在人民广场吃炸鸡",
                        fontWeight = FontWeight.W600,
                        fontSize = 13.sp,
                        color = colorFromArgb(255,255,255,0.7f)
                    )
                    // Level 55 falls in the 50..59 bracket, so this badge uses the 50-tier icon
                    // and background.
                    LabelBgWidget(level = 55,
                        modifier= Modifier.padding(top=2.dp))
                }
                Text(text = "122.7w", fontWeight = FontWeight.W700, fontSize = 16.sp, color = colorFromArgb(253,220,42))
                Text(text="守护者", fontSize = 11.sp, fontWeight = FontWeight.Medium ,
                    color = colorFromArgb(255,255,255,0.4f),
                    modifier = Modifier.padding(start=4.dp)
                )
            }
            Divider(
                modifier = Modifier.padding(top = 9.dp),
                color = colorFromArgb(255,255,255,0.08f)
            )
        }
    }
}
@Composable
@Preview
fun GuardianItemWidgetPreview(){
    GuardianItemWidget()
}

/**
 * Draws a level badge: a 53x16dp background with label text near its end, plus a 23x15dp level
 * icon pulled left over the start padding so the two overlap.
 */
@Composable
fun LabelBgWidget(level: Int,
                  modifier: Modifier = Modifier
){
    // The level icon is shifted back over this start padding so it overlaps the label background
    val groupIcon = 12.dp
    // Each bracket is inclusive, e.g. 1..10-1 is 1..9, so 9 maps to tier 1 and 10 to tier 10.
    // Levels 60 to 69 and every other value, including 0, negatives and 70 or above, get the
    // 60-tier pair.
    val(iconRes,iconBgRes)=if (level in 1..10-1){
        Pair(R.drawable.voice_guardian_icon_1,R.drawable.voice_guardian_icon_bg1)
    }else if(level in 10..20-1){
        Pair(R.drawable.voice_guardian_icon_10,R.drawable.voice_guardian_icon_bg10)
    }else if(level in 20..30-1){
        Pair(R.drawable.voice_guardian_icon_20,R.drawable.voice_guardian_icon_bg20)
    }else if(level in 30..40-1){
        Pair(R.drawable.voice_guardian_icon_30,R.drawable.voice_guardian_icon_bg30)
    }else if(level in 40..50-1){
        Pair(R.drawable.voice_guardian_icon_40,R.drawable.voice_guardian_icon_bg40)
    }else if(level in 50..60-1){
        Pair(R.drawable.voice_guardian_icon_50,R.drawable.voice_guardian_icon_bg50)
    }else if(level in 60..70-1){
        Pair(R.drawable.voice_guardian_icon_60,R.drawable.voice_guardian_icon_bg60)
    }else{
        Pair(R.drawable.voice_guardian_icon_60,R.drawable.voice_guardian_icon_bg60)
    }
    // Measured width is the 12dp start padding plus the 53dp background, 65dp in all; offset does
    // not change measured size, so the shifted icon adds no width.
    Box(
        modifier = modifier.padding(start = groupIcon),
        contentAlignment = Alignment.TopStart
    ){
        Box(
            modifier = Modifier.size(53.dp, 16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(iconBgRes),
                contentDescription = "",
            )
            // CenterEnd with a -6dp x offset keeps the label 6dp in from the background's right
            // edge, away from the icon on the left; the -1dp y offset nudges it up.
            Text(
                "守护团",
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .offset(x = (-6).dp, y = (-1).dp),
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White,
            )
        }
        // Offsetting by -groupIcon puts the icon's left edge at the outer box's left edge, so it
        // covers 0..23dp while the background starts at 12dp, an 11dp overlap. Declared after the
        // background box, it draws on top.
        Box(
            modifier = Modifier
                .offset(x= -groupIcon)
                .size(23.dp, 15.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = "",
            )
            // The level number is centred on the tier icon in a brown tone.
            Text(
                level.toString(),
                modifier = Modifier.align(Alignment.Center),
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                color = colorFromArgb(109,68,42),
            )
        }
    }
}

@Composable
@Preview
fun LabelBgWidgetPreview() {
   Column(modifier = Modifier.fillMaxWidth(),
       verticalArrangement = Arrangement.Top,
       horizontalAlignment = Alignment.Start
       ) {
       // The levels sit on bracket boundaries so each preview row goes through a different branch;
       // 70 shows the fallback.
       LabelBgWidget(9)
       LabelBgWidget(10)
       LabelBgWidget(20)
       LabelBgWidget(30)
       LabelBgWidget(40)
       LabelBgWidget(50)
       LabelBgWidget(60)
       LabelBgWidget(70)
   }
}
/**
 * Row for the current user: rank with an overflow mark, avatar, name and badge, then either a join
 * button or the guardian value, chosen by isGuardian.
 */
@Composable
fun OwnGuardianItemWidget(rank: Int,
                          isGuardian: Boolean,
                          modifier: Modifier = Modifier){
    // background comes before padding in the chain, so the gradient pill covers the padded area as
    // well and the 20dp/14dp insets only move the content.
    Row(
        modifier = modifier
            .background(
                brush = Brush.horizontalGradient(
                    listOf(
                        colorFromArgb(124, 102, 27),
                        colorFromArgb(108, 80, 38)
                ) ),
                shape = RoundedCornerShape(50.dp)
            )
            .padding(horizontal = 20.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.CenterVertically)
        ) {
            // Ranks of 100 or more are shown as 100. For 990 the text is 100 and, since 990 > 100,
            // a small plus is drawn at its right end. Exactly 100 shows 100 with no plus.
            Text(text = if(rank>=100){"100"}else{rank.toString()}, fontWeight = FontWeight.W700, fontSize = 16.sp, color = Color.White)
            if (rank>100)
            // The -15dp y offset lifts the plus above the number, like a superscript.
            Text(text = "+", fontWeight = FontWeight.W700, fontSize = 13.sp, color = Color.White,modifier=Modifier
                .align(Alignment.CenterEnd)
                .offset(y = -(15.dp))
            )
        }
        AvatarWithFrame(model = "", modifier = Modifier
            .size(34.dp)
            .padding(start = 4.dp))
        Column(modifier = Modifier
            .weight(1f)
            .padding(start = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = "我在人民广场吃炸鸡",
                fontWeight = FontWeight.W600,
                fontSize = 13.sp,
                color = Color.White
            )
            LabelBgWidget(level = 2,
            modifier= Modifier.padding(top=2.dp))
        }
        // Non-guardians get the gradient join button and guardians get their value row; the
        // if/else means a row never shows both.
        if (isGuardian.not()){
            Text("加入守护团",
                modifier = Modifier
                    .background(
                        brush = Brush.horizontalGradient(
                            listOf(
                                colorFromArgb(255, 226, 71),
                                colorFromArgb(255, 195, 55),
                            )
                        ),
                        shape = RoundedCornerShape(78.dp)
                    )
                    .padding(horizontal = 12.dp, vertical = 7.5.dp),
                fontWeight = FontWeight.W400,
                fontSize = 11.sp,
                color = colorFromArgb(17, 17, 17),
            )
        }
        else{
            Row (horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                Text(text = "0", fontWeight = FontWeight.W700, fontSize = 16.sp, color = colorFromArgb(253,220,42))
                Text(text="守护值", fontSize = 11.sp, fontWeight = FontWeight.W500 ,
                    color = colorFromArgb(255,255,255,0.4f),
                    modifier = Modifier.padding(start=4.dp)
                )
            }
        }
    }
}

@Composable
@Preview
fun OwnGuardianItemWidgetPreview(){
    // Rank 990 with isGuardian true previews both the capped rank with its plus and the guardian
    // value branch.
    OwnGuardianItemWidget(990,true)
}



/**
 * The order 2, 1, 3 puts first place in the middle. Equal weights give each cell a third of the
 * width, and Bottom alignment lines up their lower edges when the heights differ.
 */
@Composable
@Preview
fun Top3GuardianWidget(){
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Bottom)
    {
        TopGuardianItemWidget(ranking = 2, modifier = Modifier.weight(1f))
        TopGuardianItemWidget(ranking = 1, modifier = Modifier.weight(1f))
        TopGuardianItemWidget(ranking = 3, modifier = Modifier.weight(1f))
    }
}

// ranking : 1,2,3
@Composable
fun TopGuardianItemWidget(
    ranking: Int,
    modifier: Modifier = Modifier
){
    // Ranks 1 and 3 share the gold text colour and rank 2 uses a blue tone; any other value falls
    // back to the first-place image with a third colour.
    val(rankingImg, textColor) = when(ranking){
        1->Pair(R.drawable.voice_ranking_top1 ,colorFromArgb(253, 220, 42))
        2->Pair(R.drawable.voice_ranking_top2 ,colorFromArgb(183, 199, 246) )
        3->Pair(R.drawable.voice_ranking_top3 ,colorFromArgb(253, 220, 42))
        else-> Pair(R.drawable.voice_ranking_top1 ,colorFromArgb(215, 167, 134))
    }
    Box(
        modifier = modifier
             .background(Color.White,),
        contentAlignment = Alignment.TopStart
    ){
            // Modifier order matters here. The first 30dp padding moves the painted ranking image
            // down, paint draws it behind the rest of the area scaled to fill the width, and the
            // second 40dp padding only insets the text, so the name starts 70dp from the top.
            Column(
                modifier = Modifier
                    .padding(top=30.dp)
                        .fillMaxWidth()
                        .paint(
                            painterResource(rankingImg),
                            contentScale = ContentScale.FillWidth
                        )
                    .padding(top = 40.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    "妞妞",
                    fontSize = 11.sp,
                    color = textColor,
                    fontWeight = FontWeight.W600,
                )
                LabelBgWidget(
                    level = 4,
                    modifier = Modifier.padding(top = 8.dp)
                )
                Text(
                    "12323",
                    fontSize = 20.sp,
                    color = textColor,
                    fontWeight = FontWeight.W700,
                    modifier = Modifier.padding(top = 10.dp)
                )
                // copy(0.5f) keeps the ranking colour at half alpha for the caption under the
                // value.
                Text(
                    "守护值",
                    fontSize = 11.sp,
                    color = textColor.copy(0.5f),
                    fontWeight = FontWeight.W500,
                    modifier = Modifier
                        .padding(top = 8.dp)
                )
            }
            // The 60dp avatar anchored at TopCenter spans 0..60dp and overlaps the top 30dp of the
            // image, which begins at 30dp. Declared after the Column, it draws above it.
            AvatarWithFrame(
                model = "",
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .size(60.dp)
                    .border(4.dp, colorFromArgb(255,255,255,0.1f), CircleShape),
            )
    }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xABC)
fun TopGuardianItemWidgetPreview(){
    TopGuardianItemWidget(ranking = 1)
}
