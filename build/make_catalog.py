#!/usr/bin/env python3
"""Writes a catalog zip (catalog.xml, scheme.xml, <id>_icon.png, <id>_preview_N.jpg) as the app
reads it: python3 build/make_catalog.py OUT.dat VERSION [extra journal id ...].
Icons and previews are plain placeholders (ImageMagick's convert), one colour per journal."""
import subprocess, sys, tempfile, zipfile, os

JOURNALS = [  # id, title, price, category, colour
    ("j001", "Forest Friends", "0", "catgmain", "#43A047"),
    ("j002", "Sea Adventures", "99 RUB", "catgmain", "#1E88E5"),
    ("j003", "Space Trip", "0", "catg0002", "#8E24AA"),
]

def image(path, colour, size):
    subprocess.run(["convert", "-size", size, "xc:" + colour, "-strip", path], check=True)

def main():
    out, version = sys.argv[1], sys.argv[2]
    journals = list(JOURNALS) + [(j, "Journal " + j, "0", "catgmain", "#F4511E") for j in sys.argv[3:]]
    infos = "".join(
        '<journalInfo id="%s" title="%s" shortDescription="%s" longDescription="%s\\nA journal for children." '
        'price="%s" category="%s" numberOfPreviews="2" version="1.0"%s/>'
        % (j, t, t, t, p, c, ' demo="%s_demo"' % j if j == "j002" else "") for j, t, p, c, _ in journals)
    catalog = '<catalog version="%s" title="Catalog"><infos>%s</infos></catalog>' % (version, infos)
    def ids(cat):
        return "".join('<id value="%s"/>' % j for j, _, _, c, _ in journals if c == cat)
    scheme = ('<scheme version="%s" title="Catalog" buildName="catalog.dat" position="1"><categories>'
              '<category id="catgmain" title="Journals" position="1"><journals>%s</journals></category>'
              '<category id="catg0002" title="Science" position="2"><journals>%s</journals></category>'
              '</categories><subsAndPacks/></scheme>') % (version, ids("catgmain"), ids("catg0002"))
    with tempfile.TemporaryDirectory() as tmp, zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
        z.writestr("catalog.xml", catalog)
        z.writestr("scheme.xml", scheme)
        for j, _, _, _, colour in journals:
            icon = os.path.join(tmp, j + "_icon.png")
            image(icon, colour, "96x96")
            z.write(icon, j + "_icon.png")
            for n in range(1, 3):
                preview = os.path.join(tmp, "%s_preview_%d.jpg" % (j, n))
                image(preview, colour, "160x90")
                z.write(preview, "%s_preview_%d.jpg" % (j, n))

if __name__ == "__main__":
    main()
