#!/usr/bin/env python3
"""Writes the content server stand-in's folder, stubs/content, from its journal.xml files:
python3 build/make_content.py. Under data/: version*.txt and catalog*.dat (version 2.0, one journal
more than the bundled 1.0), and for each journal folder images_480x320.zip (every image the XML
names, animation frames, preview_<i>.jpg) and sounds.zip (silent mp3s). Under banner/ and promo/:
banners, the promo icon and page. Under dev/journal/: the server list. Images are plain placeholders (ImageMagick's convert)."""
import os, re, subprocess, sys, tempfile, zipfile

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import make_catalog

ROOT = "stubs/content"
DATA = ROOT + "/data"
APP = "android/smeshariki"
COLOURS = ["#E53935", "#1E88E5", "#43A047", "#FDD835", "#8E24AA", "#FB8C00", "#00ACC1", "#6D4C41"]
SMALL_JOURNAL = ('<journal id="%s" name="%s" version="1.0"><pages>'
                 '<journalPage name="Cover" position="1" pageType="INFO" backgroundType="IMAGE" background="bg_cover.jpg">'
                 '<textAndSounds><pageTextAndSound lang="RU" text="%s" sound="cover.mp3"/></textAndSounds>'
                 '<elements><pageElement position="1" name="sun" image="sun.png" x="1" y="1" width="4" height="4" alpha="255"/></elements>'
                 '</journalPage></pages></journal>\n')


def silent_mp3(frames=40):
    # MPEG-1 layer III, 32 kbit/s, 44.1 kHz, mono: 104-byte frames with empty side info
    return (b"\xff\xfb\x10\xc0" + bytes(100)) * frames


def image(path, colour, size="96x64", outline=False):
    draw = ["-fill", "none", "-stroke", "black", "-strokewidth", "3", "-draw", "rectangle 16,8 80,56"] if outline else []
    subprocess.run(["convert", "-size", size, "xc:" + colour] + draw + ["-strip", path], check=True)


def journal_archives(folder):
    xml = open(os.path.join(folder, "journal.xml")).read()
    images = set(re.findall(r'(?:image|newImage|background)="([^"]+)"', xml))
    images |= set(re.findall(r'<object class="java.lang.String">([\w.]+\.(?:png|jpg))</object>', xml))
    for base, count in re.findall(r'baseImage="([^"]+)" numberOfFrames="(\d+)"', xml):
        stem, ext = os.path.splitext(base)
        images |= {"%s_%02d%s" % (stem, i, ext) for i in range(int(count))}
    images |= {"preview_%d.jpg" % i for i in range(xml.count("<journalPage "))}
    sounds = set(re.findall(r'sound="([^"]+)"', xml)) | set(re.findall(r'<string>([\w.]+\.mp3)</string>', xml))
    with tempfile.TemporaryDirectory() as tmp, \
            zipfile.ZipFile(os.path.join(folder, "images_480x320.zip"), "w") as z:
        for i, name in enumerate(sorted(images)):
            path = os.path.join(tmp, name)
            image(path, "none" if "outline" in name else COLOURS[i % len(COLOURS)], outline="outline" in name)
            z.write(path, name)
    with zipfile.ZipFile(os.path.join(folder, "sounds.zip"), "w", zipfile.ZIP_DEFLATED) as z:
        for name in sorted(sounds):
            z.writestr(name, silent_mp3())


def main():
    for jid, title in [("j003", "Space Trip"), ("j002_demo", "Sea Adventures demo")]:
        os.makedirs(os.path.join(DATA, jid), exist_ok=True)
        with open(os.path.join(DATA, jid, "journal.xml"), "w") as f:
            f.write(SMALL_JOURNAL % (jid, title, title))
    for jid in sorted(os.listdir(DATA)):
        if os.path.isfile(os.path.join(DATA, jid, "journal.xml")):
            journal_archives(os.path.join(DATA, jid))
    for suffix in ["", "_en", "_th"]:
        with open("%s/version%s.txt" % (DATA, suffix), "w") as f:
            f.write("2.0\n")
        sys.argv = ["make_catalog", "%s/catalog%s.dat" % (DATA, suffix), "2.0", "j004"]
        make_catalog.main()
    banners = os.path.join(ROOT, "banner", APP)
    os.makedirs(banners, exist_ok=True)
    with open(os.path.join(banners, "banner.xml"), "w") as f:
        f.write('<banners><banner type="link" data="http://127.0.0.1:8080/promo/%s/apps/index.html" img="banner_link.png"/>'
                '<banner type="category" data="catg0002" img="banner_category.png"/>'
                '<banner type="journal" data="j001" img="banner_journal.png"/></banners>\n' % APP)
    for name, colour in [("banner_link", "#FB8C00"), ("banner_category", "#8E24AA"), ("banner_journal", "#43A047")]:
        image(os.path.join(banners, name + ".png"), colour, "320x100")
    os.makedirs(os.path.join(ROOT, "dev", "journal"), exist_ok=True)
    with open(os.path.join(ROOT, "dev", "journal", "servers.json"), "w") as f:
        f.write('{"servers":[{"title":"This machine","address":"http://127.0.0.1:8080/data/"},'
                '{"title":"Mirror on this machine","address":"http://127.0.0.1:8081/data/"}]}\n')
    promo = os.path.join(ROOT, "promo", APP)
    os.makedirs(os.path.join(promo, "apps"), exist_ok=True)
    image(os.path.join(promo, "icon.png"), "#00ACC1", "48x48")
    with open(os.path.join(promo, "apps", "index.html"), "w") as f:
        f.write("<html><body><h1>Our apps</h1><p>Kids Journal</p></body></html>\n")


if __name__ == "__main__":
    main()
